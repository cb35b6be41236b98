/*
 * Turns a node's targetAction attribute into a click handler on the view, resolving the action
 * once through AppDriverActionFactory together with its optional parameter.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.view.View;

import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.appdriver.action.AppDriverActionFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class TargetActionStrategy implements IViewBehavior<View>
{

    @Override
    public void apply(View view, XMLNode node)
    {
        String targetAction = node.getAttribute("targetAction");
        String targetActionParameter = node.getAttribute("targetActionParameter");
        // When targetAction is null or empty, no listener is set, and any listener already on the
        // view stays in place.
        if (StringUtils.isNotNullAndNotEmpty(targetAction))
        {
            final AppDriverAction action = AppDriverActionFactory.resolveAction(targetAction, targetActionParameter);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Runs the action with the clicked view's context, not one captured when the
                    // listener was made.
                    action.performAction(v.getContext());
                }
            });
        }
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View view, XMLNode node)
    {
        // The builder is not used, so both overloads behave the same.
        apply(view, node);
    }

}
