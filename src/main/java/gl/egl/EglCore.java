/*
 * Sets up an EGL rendering target for a given Android Surface in one pass. The constructor gets
 * and initializes the default display, picks one RGB888, ES2-renderable and recordable config,
 * creates a context on it, and wraps the Surface as a window surface. A RuntimeException is thrown
 * at whichever of these steps fails, so the display, context and window surface all come from the
 * same config. Nothing in the class makes the context current or releases these objects; the
 * public fields expose them to callers.
 */
package gl.egl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

import java.util.Objects;

/**
 *
 * eglcore类封装了OpenGL ES环境操作，包括EGLContext、EGLDisplay、EGLSurface等
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EglCore {

  /**
   * OpenGlES渲染的绘图表面
   */
  public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
  /**
   * OpenGlES功能集合上下应用类,所有的GL命令调用前必须要确保有context存在
   */
  public EGLContext context = EGL14.EGL_NO_CONTEXT;
  /**
   * 用来与本地窗口系统及传入的Surface对象绑定
   */
  public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
  /**
   * The native window that the window surface is created on, kept as given.
   */
  public Surface surface;

  /**
   * Eglcore类的构造函数,每次创建都会进行init操做:
   * 1.取得EGL Display 对象->eglGetDisplay()
   * 2.初始化Display->eglInitialize()
   * 3.取得可用的EGLConfig->eglChooseConfig()
   * 4.创建EGL Context->eglCreateContext()
   * 5.创建EGL绘制表面->eglCreateWindowSurface()
   * @param surface
   */
  public EglCore(Surface surface) {
    // Fails with NullPointerException before any EGL state is touched.
    Objects.requireNonNull(surface);
    this.surface = surface;
    //获取显示设备
    display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    if (display == EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("unable to get EGL14 display");
    }
    // eglInitialize writes the major version to index 0 and the minor to index 1; neither is read
    // afterwards.
    int[] version = new int[2];
    //初始化
    if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
      display = null;
      throw new RuntimeException("unable to initialize EGL14");
    }
    // Key/value pairs closed by EGL_NONE, asking for 8 bits per colour channel, ES2 rendering and
    // EGL_RECORDABLE_ANDROID.
    int[] attribList = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGLExt.EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
    };

    //配置EGL 配置
    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    // Only the first matching config is requested, and a true return with zero matches also counts
    // as failure.
    if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length,
            numConfigs, 0) || numConfigs[0] <= 0) {
      throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
    }


    // Index 1 holds the version value, which the fallback below overwrites with 2.
    int[] attrib_list = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,  //OpenGL  ES 版本-3
            EGL14.EGL_NONE
    };

     //配置EGL Context
    context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, attrib_list, 0);

    // A failed creation gives EGL_NO_CONTEXT; it is retried once with version 2 on the same
    // config, and the error is checked after that try.
    if (context == null || context == EGL14.EGL_NO_CONTEXT) {
      //回退到 OpenGL ES 版本-2
      attrib_list[1] = 2;
      context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, attrib_list, 0);
      if(context == null)
          throw new RuntimeException("null context");
    }
    // Reads the error left by the last context creation attempt, so a failed fallback is reported
    // here.
    checkError("eglCreateContext");
    //surface attrs
    int[] surfaceAttr = {
            EGL14.EGL_NONE
    };
    //创建surface
    eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttr, 0);
    // The EGL error is checked before the null test, so an EGL failure is reported with its code.
    checkError("eglCreateWindowSurface");
    if (eglSurface == null) {
      throw new RuntimeException("surface was null");
    }
  }

  /**
   * eglGetError returns and clears the calling thread's last EGL error, so this must run right
   * after the EGL call it checks; any EGL call in between replaces the error.
   */
  public final void checkError(String tag) {
    int error = EGL14.eglGetError();
    if (error != EGL14.EGL_SUCCESS) {
      throw new RuntimeException(tag + ": EGL error: 0x" + Integer.toHexString(error ));
    }
  }
}
