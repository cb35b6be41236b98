/*
 * Shows a counter badge on a menu row: for a logged-in user the count comes from CounterList, and
 * a zero count hides the badge.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;

class BadgeMenuItemStyle implements MenuItemStyle{

    private final String counterId;
    private TextView counterView;

    BadgeMenuItemStyle(String counterId) {
        this.counterId = counterId;
    }

    @Override
    public View applyTo(View v) {
        // The view is kept so updateCounterView can reach its context; rows without a counter view
        // stay unchanged.
        counterView = (TextView) v.findViewById(R.id.counter);
        updateCounterView();
        return v;
    }

    private void updateCounterView() {
        boolean isUserLogged = counterView != null && LoginService.isUserLogged(counterView.getContext());
        // Logged-out users get zero, so their badge is always hidden.
        int cntResult = isUserLogged ? CounterList.getCounterResult(counterId) : 0;
        if (counterView != null) {
            if( cntResult == 0 ){
                counterView.setVisibility(View.GONE);
            } else {
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(String.valueOf(cntResult));
            }
        }
    }
}
