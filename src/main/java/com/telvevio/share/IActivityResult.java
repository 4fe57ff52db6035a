package com.telvevio.share;

import android.content.Intent;

/**
 * A share platform that waits for the result of the activity it started.
 */
public interface IActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
