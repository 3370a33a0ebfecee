package com.lanlaza.nexeditorsdk;

import com.lanlaza.nexeditorsdk.exception.InvalidRangeException;

import app.ui.ArrayConverter;

import java.util.ArrayList;

/**
 * This is a class to store/manage speed ramping information.
 */
public final class nexSpeedRamping implements Cloneable {
	/**
	 * Marks the cached arrays as stale so the next list getter rebuilds them. It starts true so
	 * the first call builds them.
	 */
	private boolean m_modify = true;
	/**
	 * The four lists are parallel: entry i of each describes the same ramp, so every add, change
	 * and remove touches all four at one index.
	 */
	private ArrayList<Integer> m_SpeedRampingSTime;
	private ArrayList<Integer> m_SpeedRampingETime;
	private ArrayList<Integer> m_SpeedRampingSpeed;
	private ArrayList<Integer> m_SpeedRampingIplay;

	/**
	 * Arrays handed out by the list getters. One instance is returned to every caller until the
	 * next change.
	 */
	private int[] m_cachedSTimeList;
	private int[] m_cachedETimeList;
	private int[] m_cachedSpeedList;
	private int[] m_cachedIplayList;

	private nexSpeedRamping() {
	}

	/**
	 * The copy gets its own lists, so edits through either object leave the other as it was. The
	 * cached arrays are shared until either side changes and rebuilds its own.
	 */
	public static nexSpeedRamping clone(nexSpeedRamping src){
		nexSpeedRamping tmp = null;
		try {
			tmp = (nexSpeedRamping)src.clone();
			tmp.m_SpeedRampingSTime = new ArrayList<Integer>(src.m_SpeedRampingSTime);
			tmp.m_SpeedRampingETime = new ArrayList<Integer>(src.m_SpeedRampingETime);
			tmp.m_SpeedRampingSpeed = new ArrayList<Integer>(src.m_SpeedRampingSpeed);
			tmp.m_SpeedRampingIplay = new ArrayList<Integer>(src.m_SpeedRampingIplay);

			tmp.m_cachedSTimeList = src.m_cachedSTimeList;
			tmp.m_cachedETimeList = src.m_cachedETimeList;
			tmp.m_cachedSpeedList = src.m_cachedSpeedList;
			tmp.m_cachedIplayList = src.m_cachedIplayList;

		} catch (CloneNotSupportedException e){
			e.printStackTrace();
		}
		return tmp;
	}

	public nexSpeedRamping(nexClip clip) {

		if(m_SpeedRampingSpeed == null) m_SpeedRampingSpeed = new ArrayList<Integer>() ;
		if(m_SpeedRampingSTime == null) m_SpeedRampingSTime = new ArrayList<Integer>() ;
		if(m_SpeedRampingETime == null) m_SpeedRampingETime = new ArrayList<Integer>() ;
		if(m_SpeedRampingIplay == null) m_SpeedRampingIplay = new ArrayList<Integer>() ;
	}

	/**
	 * listType 0 is start time, 1 is end time, 2 is speed, and any other value is iplay. All four
	 * arrays are rebuilt together, once per change, however many getters are called.
	 */
	private int[] getSpeedRampingList(int listType) {
		if(m_modify){
			m_modify = false;
			// Clearing the flag before this branch makes later calls return the null caches
			// without rechecking.
			if( null == m_SpeedRampingSpeed ) {
				m_cachedSTimeList = null;
				m_cachedETimeList = null;
				m_cachedSpeedList = null;
				m_cachedIplayList = null;

				return null;
			}
			
			m_cachedSTimeList = ArrayConverter.toIntArray(m_SpeedRampingSTime);
			m_cachedETimeList = ArrayConverter.toIntArray(m_SpeedRampingETime);
			m_cachedSpeedList = ArrayConverter.toIntArray(m_SpeedRampingSpeed);
			m_cachedIplayList = ArrayConverter.toIntArray(m_SpeedRampingIplay);

		}
		if (listType == 0) {
			return m_cachedSTimeList;
		} else if (listType == 1) {
			return m_cachedETimeList;
		} else if (listType == 2) {
			return m_cachedSpeedList;
		} else {
			return m_cachedIplayList;
		}
	}

	/**
	 * Caps each list at 65536 entries.
	 */
	private static final int maxIndex = 65536;

	/**
	 * Add the speedramping value to nexSpeedRamping class
	 *
	 * @param sTime - set start time of speed ramping
	 * @param eTime - set end time of speed ramping
	 * @param speed - set speed value of speed ramping
	 * @param iplay - set iplay ramping of speed ramping
	 */
	public int addSpeedRamping(int sTime, int eTime, int speed, int iplay) {
		// The new entry always goes at the end, so the returned index equals the list size before
		// the add.
		int index = m_SpeedRampingSpeed.size();
		m_modify = true;
		// At the cap nothing is stored and the result is size minus 65536, for example 0 at size
		// 65536.
		if (index >= maxIndex)
			return index - maxIndex;
		m_SpeedRampingSTime.add(index, sTime);
		m_SpeedRampingETime.add(index, eTime);
		m_SpeedRampingSpeed.add(index, speed);
		m_SpeedRampingIplay.add(index, iplay);
		m_modify = true;

		return index;
	}

	/**
	 * You can change previous speedramping value by using this function.You must input the index value (when you first add speedramping value to nexSpeedRamping class) to modify it.
	 *
	 * @param index - set previous input speed ramping value's index
	 * @param sTime - set start time of speed ramping
	 * @param eTime - set end time of speed ramping
	 * @param speed - set speed value of speed ramping
	 * @param iplay - set iplay ramping of speed ramping
	 */
	public void changeSpeedRampingValue(int index, int sTime, int eTime, int speed, int iplay) {
		// Only the upper bound is checked here. A negative index reaches ArrayList.set, which
		// throws IndexOutOfBoundsException.
		if (index > m_SpeedRampingSpeed.size() - 1)
			throw new InvalidRangeException(0, m_SpeedRampingSpeed.size() - 1,
					index);

		m_SpeedRampingSpeed.set(index, speed);
		m_SpeedRampingSTime.set(index, sTime);
		m_SpeedRampingETime.set(index, eTime);
		m_SpeedRampingIplay.set(index, iplay);
		m_modify = true;
	}

	/**
	 * This will clear the stored speed ramping value
	 */
	public void clearSpeedRamping() {
		if (null != m_SpeedRampingSTime)
			m_SpeedRampingSTime.clear();
		if (null != m_SpeedRampingETime)
			m_SpeedRampingETime.clear();
		if (null != m_SpeedRampingSpeed)
			m_SpeedRampingSpeed.clear();
		if (null != m_SpeedRampingIplay)
			m_SpeedRampingIplay.clear();

		// Makes the next list getter rebuild the arrays from the now empty lists.
		m_modify = true;
	}

	/**
	 * To get the end time of specific speed ramping which you input previously, you can use this function. If you don't use proper index value, the exception will throw.
	 * @param index - get speed ramping information which has matched index value
	 * @return This will return the specific speed end time of index
	 */
	public int getSpeedRampingETime(int index) {
		// A negative index passes this check and reaches ArrayList.get, which throws
		// IndexOutOfBoundsException.
		if (index > m_SpeedRampingETime.size() - 1)
			throw new InvalidRangeException(0, m_SpeedRampingETime.size() - 1,
					index);
		return null == m_SpeedRampingETime ? -1 : m_SpeedRampingETime.get(index);
		
	}

	/**
	 * If you need the end time to nexSpeedRamping values, you can use this function to get the information.
	 * @return This will return the array of speed ramping end time values.
	 */
	public int[] getSpeedRampingETimeList() {
		return getSpeedRampingList(1);
	}

	/**
	 * To get the iplay of specific speed ramping which you input previously, you can use this function. If you don't use proper index value, the exception will throw.
	 * @param index - get speed ramping information which has matched index value
	 * @return This will return the specific speed iplay of index
	 */
	public int getSpeedRampingIplay(int index) {
		if (index > m_SpeedRampingIplay.size() - 1)
			throw new InvalidRangeException(0,
					m_SpeedRampingIplay.size() - 1, index);
		return null == m_SpeedRampingIplay ? -1 : m_SpeedRampingIplay
				.get(index);
		
	}

	/**
	 * If you need the iplay to nexSpeedRamping values, you can use this function to get the information.
	 * @return This will return the array of speed ramping iplay values.
	 */
	public int[] getSpeedRampingIplayList() {
		return getSpeedRampingList(3);
	}

	/**
	 * If you need to know the nexSpeedRamping value`s length, you can use this function.
	 * @return This will return the length of speed ramping values.
	 */
	public int getSpeedRampingLength() {
		return m_SpeedRampingSpeed.size();
	}

	/**
	 * To get the start time of specific speed ramping which you input previously, you can use this function. If you don't use proper index value, the exception will throw.
	 * @param index - get speed ramping information which has matched index value
	 * @return This will return the specific speed start time of index
	 */
	public int getSpeedRampingSTime(int index) {
		if (index > m_SpeedRampingSTime.size() - 1)
			throw new InvalidRangeException(0, m_SpeedRampingSTime.size() - 1,
					index);
		
		return null == m_SpeedRampingSTime ? -1 : m_SpeedRampingSTime
				.get(index);
				
	}

	/**
	 * If you need the start time to nexSpeedRamping values, you can use this function to get the information.
	 * @return This will return the array of speed ramping start time values.
	 */
	public int[] getSpeedRampingSTimeList() {
		return getSpeedRampingList(0);
	}

	/**
	 * To get the speed value of specific speed ramping which you input previously, you can use this function. If you don't use proper index value, the exception will throw.
	 * @param index - get speed ramping information which has matched index value
	 * @return This will return the specific speed speed value of index
	 */
	public int getSpeedRampingSpeed(int index) {
		if (index > m_SpeedRampingSpeed.size() - 1)
			throw new InvalidRangeException(0,
					m_SpeedRampingSpeed.size() - 1, index);
		
		return null == m_SpeedRampingSpeed ? -1 : m_SpeedRampingSpeed
				.get(index);
		
	}

	/**
	 * If you need the speed value to nexSpeedRamping values, you can use this function to get the information.
	 * @return This will return the array of speed ramping speed values.
	 */
	public int[] getSpeedRampingSpeedList() {
		return getSpeedRampingList(2);
	}

	/**
	 * To remove specific speed ramping value by using index value, you can use this function.
	 * @param index - set previous input speed ramping value's index
	 */
	public void removeSpeedRamping(int index) {
		if (index > m_SpeedRampingSpeed.size() - 1)
			throw new InvalidRangeException(0, m_SpeedRampingSpeed.size() - 1,
					index);
		// Later entries shift down by one, so indices returned by earlier addSpeedRamping calls
		// for those entries now point one slot further on.
		m_SpeedRampingSTime.remove(index);
		m_SpeedRampingETime.remove(index);
		m_SpeedRampingSpeed.remove(index);
		m_SpeedRampingIplay.remove(index);
		m_modify = true;
	}
}
