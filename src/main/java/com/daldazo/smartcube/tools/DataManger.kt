/*
 * Declares a package-level constant TAG holding the text "DataManager".
 */
package com.daldazo.smartcube.tools

val TAG = "DataManager"
