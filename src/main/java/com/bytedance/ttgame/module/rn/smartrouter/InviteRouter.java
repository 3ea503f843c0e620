/*
 * Loads a class by name, creates it, and if it implements IInvite hands it the context and a route
 * intent; any failure along the way is silently dropped.
 */
package com.bytedance.ttgame.module.rn.smartrouter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import g.wrapper.core.smartrouter.ab;

@Keep
public class InviteRouter extends ab  {

    // Called by the router: instantiates the bound class and hands it the route intent
    public void a(Context context) {
        // The string from b() is used as a fully qualified class name.
        String bind = b();
        Class clazz = null;
        // A missing class, an inaccessible constructor, or an exception thrown inside open all end
        // in the empty catch, so the route then does nothing.
        try {
            clazz = Class.forName(bind);
            Object instance = clazz.newInstance();
            // Classes that do not implement IInvite are created and then ignored.
            if (instance instanceof IInvite) {
                ((IInvite) instance).open(context,a().l());
            }
        } catch (Exception e) {
        }
    }

    @Keep
    public interface IInvite {
        void open(Context context, Intent intent);
    }
}
