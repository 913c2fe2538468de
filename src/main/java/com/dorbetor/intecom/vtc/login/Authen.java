package com.dorbetor.intecom.vtc.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dorbetor.intecom.vtc.login.fragment.LoginFragment;
import com.dorbetor.intecom.vtc.login.fragment.RegisterFragment;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

/**
 * The VTC sign-in screen that SDKManager.SignIn opens for a result. It shows LoginFragment; the
 * login screen's register link brings RegisterFragment over it (back, or its login link, returns).
 * Both fragments end the screen themselves with RESULT_OK once SDKManager.userModel holds the
 * signed-in user.
 * RegisterFragment hands a Facebook/Google sign-in to LoginFragment, its target (request 1).
 */
public class Authen extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        View register = v.findViewById(R_2.id.tv_Register);
                        if (f instanceof LoginFragment && register != null) {
                            register.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showRegister();
                                }
                            });
                        }
                    }
                }, false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LoginFragment.newInstance())
                    .commit();
        }
    }

    private void showRegister() {
        RegisterFragment register = RegisterFragment.newInstance();
        register.setTargetFragment(getSupportFragmentManager().findFragmentById(android.R.id.content), 1);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R_2.anim.pop_enter, R_2.anim.pop_exit)
                .replace(android.R.id.content, register)
                .addToBackStack(null)
                .commit();
    }
}
