// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. That a load failed (the app reads nothing of it).
package com.nostra13.universalimageloader.core.assist;

public class FailReason {
}
