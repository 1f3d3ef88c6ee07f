// Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: it only makes the
// engine surface the content. No game is drawn.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    protected void setEnableVirtualButton(boolean value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads no native library, unlike the engine's activity.
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
