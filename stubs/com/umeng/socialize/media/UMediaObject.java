// Stand-in for the share SDK's UMediaObject: media attached to shared content (an image here).
package com.umeng.socialize.media;

public interface UMediaObject {
}
