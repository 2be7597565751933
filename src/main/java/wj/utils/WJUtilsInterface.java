/*
 * Gives the utilities the host activity; AppActivity returns itself.
 */
package wj.utils;

import android.app.Activity;

public interface WJUtilsInterface {
    Activity getActivity();
}
