// AdMob stand-in: an ad request.
package com.google.ads;

public class AdRequest {
}
