/* Stand-in for the AdMob SDK's ad request (see AdView in this folder). */
package com.google.ads;

public class AdRequest {
}
