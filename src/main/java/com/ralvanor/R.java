package com.ralvanor;

public final class R {
    public static final class drawable {
        public static final int ic_pulltorefresh_arrow = 2130837628;
        public static final int ic_pulltorefresh_arrow_up = 2130837629;
    }
    public static final class id {
        public static final int pull_to_load_image = 2131099942;
        public static final int pull_to_load_progress = 2131099943;
        public static final int pull_to_load_text = 2131099941;
        public static final int pull_to_refresh_header = 2131099940;
        public static final int pull_to_refresh_image = 2131099935;
        public static final int pull_to_refresh_progress = 2131099936;
        public static final int pull_to_refresh_text = 2131099937;
        public static final int pull_to_refresh_updated_at = 2131099944;
    }
    public static final class layout {
        public static final int refresh_footer = 2130903139;
        public static final int refresh_header = 2130903140;
    }
    public static final class string {
        public static final int app_name = 2131034112;
        public static final int pull_to_refresh_footer_pull_label = 2131034117;
        public static final int pull_to_refresh_footer_refreshing_label = 2131034118;
        public static final int pull_to_refresh_footer_release_label = 2131034116;
        public static final int pull_to_refresh_pull_label = 2131034113;
        public static final int pull_to_refresh_refreshing_label = 2131034115;
        public static final int pull_to_refresh_release_label = 2131034114;
        public static final int text = 2131034119;
    }
}
