/*
 * Base activity that reports each start and stop to KLApplication after the framework callback,
 * keeping the shared count of started activities current.
 */
package com.kl.kitlocate.interfaces;

import android.app.Activity;

import com.kl.kitlocate.KitLocateInterface;

@KitLocateInterface
public abstract class KLActivity extends Activity
{

    @Override
    public void onStart()
    {
        super.onStart();
        KLApplication.onActivityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        KLApplication.onActivityStop(this);
    }
}
