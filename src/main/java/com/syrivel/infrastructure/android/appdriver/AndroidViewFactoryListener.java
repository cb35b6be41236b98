package com.syrivel.infrastructure.android.appdriver;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.TargetActionStrategy;
import com.syrivel.infrastructure.android.utils.PageUtils;
import com.syrivel.infrastructure.plist.XMLNode;

import java.lang.reflect.Field;

/**
 * Completes each view the AppDriver factory builds: fills its {@link InjectIntentExtraString}
 * fields from the hosting activity's intent, tells an {@link IntentExtrasReceiver} that this is
 * done, then gives the view its behaviours (the node's targetAction).
 */
public class AndroidViewFactoryListener {

    private static final String TAG = AndroidViewFactoryListener.class.getSimpleName();

    private final BehaviourStrategyBuilder<View> behaviours = new BehaviourStrategyBuilder<View>()
            .add(new TargetActionStrategy());

    /**
     * @param context the activity hosting the page; its intent gives the extras
     */
    @SuppressWarnings("unchecked")
    public void onViewCreated(Context context, IView<?> view, XMLNode node) {
        injectIntentExtras(context, view);
        if (view instanceof IntentExtrasReceiver) {
            ((IntentExtrasReceiver) view).onInjectionDone();
        }
        behaviours.applyTo((IView<View>) view, node);
    }

    /**
     * Fields of the view's class and its superclasses are filled. A missing extra leaves the field
     * as it is.
     */
    private void injectIntentExtras(Context context, Object view) {
        for (Class<?> type = view.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                InjectIntentExtraString annotation = field.getAnnotation(InjectIntentExtraString.class);
                if (annotation == null) {
                    continue;
                }
                String value = PageUtils.resolvePageParameter(context, annotation.value());
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(view, value);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Cannot inject extra " + annotation.value() + " into " + field, e);
                }
            }
        }
    }
}
