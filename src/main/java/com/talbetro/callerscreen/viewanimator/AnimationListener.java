package com.talbetro.callerscreen.viewanimator;

public interface AnimationListener {
    /**
     * Called once the whole animation has ended.
     */
    interface Stop {
        void onStop();
    }
}
