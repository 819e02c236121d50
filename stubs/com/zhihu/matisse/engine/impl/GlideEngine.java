// Stand-in for Matisse (stubs/): a small working replacement with only the members this app calls.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/** The engine the app passes; the stand-in picker loads no thumbnails, so it does nothing. */
public class GlideEngine implements ImageEngine {
}
