package com.lorvario.ubank;

public final class R$string {
    public static final int AffiliationMembership = 2131165196;
    public static final int BankInternalIdentifier = 2131165194;
    public static final int CustomBrandBankLabel = 2131165189;
    public static final int CustomLinks = 2131165197;
    public static final int app_name = 2131165184;
    public static final int app_theme = 2131165190;
    public static final int css_images = 2131165192;
    public static final int css_template = 2131165191;
    public static final int google_map_key = 2131165187;
    public static final int isCustomBrandApp = 2131165193;
    public static final int isMFAEnabled = 2131165195;
    public static final int location_setting_button = 2131165185;
    public static final int location_setting_cancel_button = 2131165186;
    public static final int prompts_file = 2131165188;
}
