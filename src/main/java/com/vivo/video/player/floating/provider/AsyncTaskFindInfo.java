/*
 * Bundles the arguments of one content query so a background task can carry them as a single
 * object; BaseProvider fills the public fields, and GetDataAsyncTask reads them and may fill in
 * selection.
 */
package com.vivo.video.player.floating.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class AsyncTaskFindInfo {
    public Context context;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;
    public Uri uri;

    /**
     * Yields true only when both strings are null or empty; non-empty inputs give false even when
     * they are identical.
     */
    private boolean isStringEqual(String temStr,String str){
        boolean isEqual = false;
        if(TextUtils.isEmpty(temStr) && TextUtils.isEmpty(str)){
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * Both null counts as equal; exactly one null or unequal lengths make them unequal; otherwise
     * elements are compared by index with equals, stopping at the first mismatch.
     */
    private boolean isArrayEqual(String[] temStr,String[] str) {
        boolean isEqual = true;
        if(null != temStr || null != str){
            if(null == temStr || null == str){
                isEqual = false;
            }else if(temStr.length != str.length || str.length == 0){
                // Two empty arrays are not treated as equal
                isEqual = false;
            }else{
                for(int i = 0 ; i < str.length ; i++){
                    if(!str[i].equals(temStr[i])){
                        isEqual = false;
                        break;
                    }
                }
            }
        }
        return isEqual;
    }
}
