package com.brivevan.chuqu.util;

// Cover image of a place or square item as the server sends it (parsed by Jackson); only the
// url is read.

import java.io.Serializable;

public class CoverBean implements Serializable {
    public String url;
}
