/*
 * Declares the base binding for the splash screen, which holds a SplashViewModel reference and
 * leaves setViewModel to a concrete subclass.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.ui.splash.SplashViewModel;

public abstract class SplashBinding extends ViewDataBinding {

    public SplashViewModel viewModel;

    public SplashBinding(Object bindingComponent, android.view.View root, int localFieldCount,
        android.widget.ImageView logo) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(SplashViewModel viewModel);
}
