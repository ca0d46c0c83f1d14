/*
 * Callback that receives the code string OnWxAuthReceiver forwards for type 0.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

interface OWxAuthInterface {
    void onWxAuthper(String code);
}
