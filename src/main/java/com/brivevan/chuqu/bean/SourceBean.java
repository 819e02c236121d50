/*
 * Describes where content came from by domain, description and URL. getDomain_noCustom gives an
 * empty string for the reserved custom domain.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SourceBean implements Serializable {

    public static final String Domain_custom = "custom";

    public String domainName;
    public String desc;
    public String sourceUrl;

    public String getDomain_noCustom() {
        return TextUtils.equals(Domain_custom, domainName) ? "" : domainName;
    }

}
