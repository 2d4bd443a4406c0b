/*
 * Subclasses MeizuPushReceiver with an empty body, so every behaviour is inherited.
 */
package com.weltevio.iclear.push;

import org.android.agoo.mezu.MeizuPushReceiver;

 public class MeizuTestReceiver extends MeizuPushReceiver {
 }
