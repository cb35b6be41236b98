/*
 * Onboarding page fragment that inflates the layout whose id is passed in its arguments and wires
 * an optional quit button to advance. The button is disabled on the first accepted tap, so the
 * page is left only once. Subclasses can refuse to advance through canCallNextPage or change what
 * advancing does through callNextPage. By default, advancing asks a NavigationCallbacks host
 * activity to exit the page.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syrivel.android.R;

public class OnboardingFragment
        extends Fragment
{
    public static final String RES_ID = "resId";

    public static Fragment newFragment(int fragmentResId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(RES_ID, fragmentResId);
        // The returned fragment is a PermissionFragment, carrying the layout id under RES_ID.
        Fragment fragment = new PermissionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // Arguments must have been set, as newFragment does; otherwise getArguments returns null
        // here.
        int resId = args.getInt(RES_ID);
        View view = inflater.inflate(resId,container,false);
        initNextPageButton(view);
        return view;
    }

    private void initNextPageButton(View view)
    {
        final Button displayButton = (Button) view.findViewById(R.id.welcome_activity_button_quit);
        if (displayButton != null)
        {
            displayButton.setEnabled(true);
            displayButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (canCallNextPage())
                    {
                        // Disabled before advancing so repeated taps cannot call callNextPage
                        // twice; a refused tap leaves the button enabled.
                        v.setEnabled(false);
                        callNextPage();
                    }
                }
            });
        }
    }

    protected boolean canCallNextPage()
    {
        return true;
    }
    
    protected void callNextPage()
    {
        // Host activities that do not implement NavigationCallbacks see no effect.
        if(getActivity() instanceof NavigationCallbacks)
        {
            ((NavigationCallbacks)getActivity()).onExitPage();
        }
    }
}
