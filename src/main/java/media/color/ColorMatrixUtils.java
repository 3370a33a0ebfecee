/*
 * Builds an android.graphics.ColorMatrix that adjusts brightness, contrast and saturation by
 * composing 4x4 affine colour matrices. Colours go through a YUV stage, where contrast, brightness
 * and chroma scaling are applied, then back to RGB, where an optional desaturation follows. Mat4
 * stores 16 floats row-major with the translation in column 3, and Vec4 stores 4 floats. identity,
 * translation, scale and multiply each return a new Mat4 and do not modify their arguments.
 * createAdjustMatrix chains these matrices so that the rightmost factor of each product acts on a
 * colour first, then flattens the result into ColorMatrix's 4x5 layout.
 */
package media.color;

import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * 色彩矩陣輔助類
 *
 */

public class ColorMatrixUtils {

  /**
   * yuv -> rgb, 含偏移量
   */
  public static final Mat4 YuvMatrix = new Mat4(
          1.164, 0.0, 1.596, -0.871,
          1.164, -0.392, -0.813, 0.530,
          1.164, 2.017, 0, -1.081,
          0.0, 0.0, 0.0, 1
  );

  /**
   * yuv -> rgb, 不含偏移量
   */
  public static final Mat4 YuvMatrixRatio255 = new Mat4(
          1.164, 0.0, 1.596, 0.0,
          1.164, -0.392, -0.813, 0.0,
          1.164, 2.017, 0, 0.0,
          0.0, 0.0, 0.0, 1
  );

  /**
   * rgb -> yuv, 不含偏移量
   */
  public static final Mat4 MatrixYuvRatio255 = new Mat4(
          0.257, 0.504, 0.098, 0.0,
          -0.148, -0.291, 0.439, 0.0,
          0.439, -0.368, -0.071, 0.0,
          0.0, 0.0, 0.0, 1
  );

  /**
   * rgb -> yuv, 含偏移量(0.0625, 0.5, 0.5)
   */
  public static Mat4 MatrixYuv = new Mat4(
          0.257, 0.504, 0.098, 0.0625,
          -0.148, -0.291, 0.439, 0.5,
          0.439, -0.368, -0.071, 0.5,
          0.0, 0.0, 0.0, 1
  );

  /**
   * A single shared instance whose values array is public; code that will write into a matrix
   * calls identity() for a new one, as createAdjustMatrix does.
   */
  public static final Mat4 IdentityMatrix = ColorMatrixUtils.identity();

  /**
   *
   * @param brightness [-1, 1] 亮度(光感)
   * @param contrast [-1, 1] 對比(反差)
   * @param saturation 飽和(彩調)
   * @param bgColor 背景顏色
   */
  public static ColorMatrix createAdjustMatrix(float brightness, float contrast, float saturation, int bgColor) {
    // Background colour as 0..1 RGB; its alpha byte is ignored. Example: 0xFF804000 gives about
    // (0.502, 0.251, 0).
    Vec4 rgb = new Vec4((float) Color.red(bgColor)/255,
            (float) Color.green(bgColor)/255,
            (float) Color.blue(bgColor)/255,
            1.0f);

    //參數範圍控制
    if(brightness < -1.0) {
      // Brightness is later added directly to the Y component, so 1 shifts Y by a full unit.
      brightness = -1.0f;
    }else if(brightness > 1.0){
      brightness = 1.0f;
    }

    // Keeping contrast in [-1, 1] keeps the scale 1 + contrast in [0, 2]; at -1 every Y, U and V
    // value collapses to 0.5.
    if(contrast < -1.0) {
      contrast = -1.0f;
    }else if(contrast > 1.0){
      contrast = 1.0f;
    }

    //yuv -> rgb
    Mat4 yuvToRgb = ColorMatrixUtils.YuvMatrixRatio255;

    //亮度: 平移y分量
    Mat4 brightnessMatrix = translation(new Vec4(brightness, 0, 0, 0));

    /**
     * 對比度
     * 先平移到中心點, 縮放後再平移回去
     */
    Mat4 translate_from = translation(new Vec4(0.5f, 0.5f, 0.5f, 0.f));
    // Example: contrast 0.5 gives S2 = 1.5, so a component of 0.7 becomes (0.7 - 0.5) * 1.5 + 0.5
    // = 0.8.
    float S2 = 1.f + contrast;
    Mat4 scale = scale(S2, S2, S2);
    Mat4 translate_to = translation(new Vec4(-0.5f, -0.5f, -0.5f, 0.f));
    // On a column vector the rightmost factor acts first: subtract 0.5, then scale, then add 0.5
    // back.
    Mat4 contrastMatrix = multiply(multiply(translate_from, scale), translate_to);

    /**
     * 飽和度: 去掉yuv偏移後縮放uv分量
     */
    Mat4 translate_yuv = translation(new Vec4(-0.0625f, -0.5f, -0.5f, 0.f));
    // Saturation is not clamped. 1 + saturation scales U and V after their 0.5 centre is removed,
    // so 0 leaves chroma unchanged and -1 removes it; Y keeps scale 1.
    float saturationValue = 1.f + saturation;
    Mat4 saturationScale = scale(1, saturationValue, saturationValue);

    //按背景顏色加權的去色矩陣
    float r = 0.241f;
    float g = 0.691f;
    float b = 0.068f;

    // The weights l, m and n are each channel's share of R+G+B, times 3. Any grey gives 1, and
    // black (total 0) falls back to 1 instead of dividing by zero. Example: 0xFF804000 has total
    // 0.753, giving l ≈ 2.0, m ≈ 1.0, n = 0.
    float total = rgb.values[0] + rgb.values[1] + rgb.values[2];
    float l = total==0 ? 1: (rgb.values[0]/total * 3);
    float m = total==0 ? 1: (rgb.values[1]/total * 3);
    float n = total==0 ? 1: (rgb.values[2]/total * 3);

    Mat4 satMatrix;
    // Only negative saturation builds a desaturation matrix. Each row is (r, g, b) times that
    // channel's weight, so all three outputs are multiples of one weighted sum of the input.
    if(saturation<0){
      satMatrix = new Mat4(
              l*r, l*g, l*b, 0,
              m*r, m*g, m*b, 0,
              n*r, n*g, n*b, 0,
              0, 0, 0, 1
      );
      //在去色矩陣與單位矩陣之間插值
      Mat4 identity = ColorMatrixUtils.identity();
      // Element-wise blend: s * identity + (1 - s) * desaturation, with s = 1 + saturation.
      // Saturation -1 gives the full desaturation matrix. Example: saturation -0.25 gives s =
      // 0.75, so the red diagonal becomes 0.75 + 0.25 * 0.241 * l.
      for (int i = 0; i < 16; i++) {
        float weighted = (1.f - saturationValue) * satMatrix.values[i];
        satMatrix.values[i] = identity.values[i] * saturationValue + weighted;
      }
    }else{
      // For zero or positive saturation this RGB stage stays identity, and only the U/V scale
      // changes chroma.
      satMatrix = ColorMatrixUtils.identity();
    }

    // On a colour, rightmost first: contrast, brightness, removal of the YUV offsets, U/V scale,
    // then conversion to RGB without offsets.
    Mat4 adjustMatrix = multiply(
            multiply(
                    multiply(yuvToRgb, multiply(saturationScale, translate_yuv)),
                    brightnessMatrix
            ),
            contrastMatrix
    );

    //rgb -> yuv
    Mat4 outputMatrix = multiply(multiply(satMatrix, adjustMatrix), MatrixYuv);

    // Android's ColorMatrix is 4x5 row-major, with input columns R, G, B, A and then an offset
    // column. The alpha input column is zeroed so alpha never affects colour. The offsets come
    // from column 3 of the 4x4 result, computed for 0..1 colours and scaled to ColorMatrix's
    // 0..255, and the alpha row passes alpha through unchanged (scale 1, offset 0).
    return new ColorMatrix(new float[]
            {
                    outputMatrix.values[0], outputMatrix.values[1], outputMatrix.values[2], 0, outputMatrix.values[3] * 255,
                    outputMatrix.values[4], outputMatrix.values[5], outputMatrix.values[6], 0, outputMatrix.values[7] * 255,
                    outputMatrix.values[8], outputMatrix.values[9], outputMatrix.values[10], 0, outputMatrix.values[11] * 255,
                    outputMatrix.values[12], outputMatrix.values[13], outputMatrix.values[14], 1, 0
            });
  }


  /**
   * 單位矩陣
   */
  public static Mat4 identity(){
    // A new matrix on every call, so callers may write into its values.
    Mat4 model = new Mat4(1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f);
    return model;
  }

  /**
   * 平移
   * @param pos 相對原點的偏移
   */
  public static Mat4 translation(Vec4 pos){
    // The offsets go in column 3 (indices 3, 7, 11), which take effect when the vector's fourth
    // component is 1. pos.values[3] is not used.
    Mat4 model = new Mat4(1.0f, 0.0f, 0.0f, pos.values[0],
            0.0f, 1.0f, 0.0f, pos.values[1],
            0.0f, 0.0f, 1.0f, pos.values[2],
            0.0f, 0.0f, 0.0f, 1.0f);
    return model;
  }

  public static Mat4 scale(float sx, float sy, float sz){
    // Scales the first three components, and the fourth keeps factor 1.
    Mat4 model = new Mat4(sx, 0.0f, 0.0f, 0.0f,
            0.0f, sy, 0.0f, 0.0f,
            0.0f, 0.0f, sz, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f);
    return model;
  }

  /**
   * Row-major product m1 × m2: entry (i, j) is row i of m1 dotted with column j of m2, so on a
   * column vector m2 acts first.
   */
  public static Mat4 multiply(Mat4 m1, Mat4 m2){
    Mat4 model = new Mat4(
            m2.values[0] * m1.values[0] + m2.values[4] * m1.values[1] + m2.values[8] * m1.values[2]
                    + m2.values[12] * m1.values[3],
            m2.values[1] * m1.values[0] + m2.values[5] * m1.values[1] + m2.values[9] * m1.values[2]
                    + m2.values[13] * m1.values[3],
            m2.values[2] * m1.values[0] + m2.values[6] * m1.values[1] + m2.values[10] * m1.values[2]
                    + m2.values[14] * m1.values[3],
            m2.values[3] * m1.values[0] + m2.values[7] * m1.values[1] + m2.values[11] * m1.values[2]
                    + m2.values[15] * m1.values[3],
            m2.values[0] * m1.values[4] + m2.values[4] * m1.values[5] + m2.values[8] * m1.values[6]
                    + m2.values[12] * m1.values[7],
            m2.values[1] * m1.values[4] + m2.values[5] * m1.values[5] + m2.values[9] * m1.values[6]
                    + m2.values[13] * m1.values[7],
            m2.values[2] * m1.values[4] + m2.values[6] * m1.values[5] + m2.values[10] * m1.values[6]
                    + m2.values[14] * m1.values[7],
            m2.values[3] * m1.values[4] + m2.values[7] * m1.values[5] + m2.values[11] * m1.values[6]
                    + m2.values[15] * m1.values[7],
            m2.values[0] * m1.values[8] + m2.values[4] * m1.values[9] + m2.values[8] * m1.values[10]
                    + m2.values[12] * m1.values[11],
            m2.values[1] * m1.values[8] + m2.values[5] * m1.values[9] + m2.values[9] * m1.values[10]
                    + m2.values[13] * m1.values[11],
            m2.values[2] * m1.values[8] + m2.values[6] * m1.values[9] + m2.values[10] * m1.values[10]
                    + m2.values[14] * m1.values[11],
            m2.values[3] * m1.values[8] + m2.values[7] * m1.values[9] + m2.values[11] * m1.values[10]
                    + m2.values[15] * m1.values[11],
            m2.values[0] * m1.values[12] + m2.values[4] * m1.values[13] + m2.values[8] * m1.values[14]
                    + m2.values[12] * m1.values[15],
            m2.values[1] * m1.values[12] + m2.values[5] * m1.values[13] + m2.values[9] * m1.values[14]
                    + m2.values[13] * m1.values[15],
            m2.values[2] * m1.values[12] + m2.values[6] * m1.values[13] + m2.values[10] * m1.values[14]
                    + m2.values[14] * m1.values[15],
            m2.values[3] * m1.values[12] + m2.values[7] * m1.values[13] + m2.values[11] * m1.values[14]
                    + m2.values[15] * m1.values[15]);

    return model;
  }


  /**
   * 四維向量
   */
  public static class Vec4 {
    public float[] values = new float[4];

    public Vec4(float x, float y, float z, float w){
      values[0] = x;
      values[1] = y;
      values[2] = z;
      values[3] = w;
    }
    /**
     * Narrows each double to float.
     */
    public Vec4(double x, double y, double z, double w){
      values[0] = (float)x;
      values[1] = (float)y;
      values[2] = (float)z;
      values[3] = (float)w;
    }
  }

  /**
   * 四維矩陣
   */
  public static class Mat4 {

    /**
     * Row-major, with the entry at row r and column c at index 4 * r + c; indices 3, 7 and 11 hold
     * the translation.
     */
    public float[] values = new float[16];


    public Mat4(float m00, float m01, float m02, float m03,
                float m10, float m11, float m12, float m13,
                float m20, float m21, float m22, float m23,
                float m30, float m31, float m32, float m33){
      values[0] = m00;
      values[1] = m01;
      values[2] = m02;
      values[3] = m03;

      values[4] = m10;
      values[5] = m11;
      values[6] = m12;
      values[7] = m13;

      values[8] = m20;
      values[9] = m21;
      values[10] = m22;
      values[11] = m23;

      values[12] = m30;
      values[13] = m31;
      values[14] = m32;
      values[15] = m33;
    }

    /**
     * Same layout as the float constructor, with each double narrowed to float; the double-literal
     * constants above are stored this way.
     */
    public Mat4(double m00, double m01, double m02, double m03,
                double m10, double m11, double m12, double m13,
                double m20, double m21, double m22, double m23,
                double m30, double m31, double m32, double m33){
      values[0] = (float)m00;
      values[1] = (float)m01;
      values[2] = (float)m02;
      values[3] = (float)m03;

      values[4] = (float)m10;
      values[5] = (float)m11;
      values[6] = (float)m12;
      values[7] = (float)m13;

      values[8] = (float)m20;
      values[9] = (float)m21;
      values[10] = (float)m22;
      values[11] = (float)m23;

      values[12] = (float)m30;
      values[13] = (float)m31;
      values[14] = (float)m32;
      values[15] = (float)m33;
    }
  }
}
