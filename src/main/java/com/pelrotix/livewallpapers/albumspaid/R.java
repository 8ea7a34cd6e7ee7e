package com.pelrotix.livewallpapers.albumspaid;

public final class R {
    public static final class array {
        public static final int background_themes=0x7f070000;
        public static final int background_themes_ret=0x7f070001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background_fish=0x7f020000;
        public static final int background_marrakesh=0x7f020001;
        public static final int background_moon=0x7f020002;
        public static final int background_plants=0x7f020003;
        public static final int background_sun=0x7f020004;
        public static final int default_cover=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int water_drop=0x7f020007;
        public static final int water_drop_red=0x7f020008;
    }
    public static final class id {
        public static final int background_zoom_level=0x7f080000;
        public static final int background_zoom_level_seekbar=0x7f080001;
        public static final int background_zoom_level_value=0x7f080002;
        public static final int cover_spacing=0x7f080003;
        public static final int cover_spacing_seekbar=0x7f080004;
        public static final int cover_spacing_value=0x7f080005;
        public static final int num_covers=0x7f080006;
        public static final int num_covers_seekbar=0x7f080007;
        public static final int num_covers_value=0x7f080008;
        public static final int ribbon_amplitude=0x7f080009;
        public static final int ribbon_amplitude_seekbar=0x7f08000a;
        public static final int ribbon_amplitude_value=0x7f08000b;
        public static final int ribbon_speed=0x7f08000c;
        public static final int ribbon_speed_seekbar=0x7f08000d;
        public static final int ribbon_speed_value=0x7f08000e;
        public static final int ribbon_zoom_level=0x7f08000f;
        public static final int ribbon_zoom_level_seekbar=0x7f080010;
        public static final int ribbon_zoom_level_value=0x7f080011;
        public static final int wave_speed=0x7f080012;
        public static final int wave_speed_seekbar=0x7f080013;
        public static final int wave_speed_value=0x7f080014;
    }
    public static final class integer {
        public static final int background_default_value=0x7f050006;
        public static final int background_default_zoom_value=0x7f050007;
        public static final int cover_default_spacing=0x7f050004;
        public static final int covers_default_num=0x7f050003;
        public static final int ribbon_default_amplitude=0x7f050000;
        public static final int ribbon_default_speed=0x7f050001;
        public static final int ribbon_default_zoom_level=0x7f050005;
        public static final int wave_default_speed=0x7f050002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int preference_background_zoom_level=0x7f030001;
        public static final int preference_cover_spacing=0x7f030002;
        public static final int preference_num_covers=0x7f030003;
        public static final int preference_ribbon_amplitude=0x7f030004;
        public static final int preference_ribbon_speed=0x7f030005;
        public static final int preference_ribbon_zoom_level=0x7f030006;
        public static final int preference_wave_speed=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int background_theme_setting=0x7f060010;
        public static final int background_theme_summary=0x7f060011;
        public static final int background_zoom_setting=0x7f060014;
        public static final int background_zoom_summary=0x7f060015;
        public static final int cover_spacing_setting=0x7f06000c;
        public static final int cover_spacing_summary=0x7f06000d;
        public static final int description=0x7f060002;
        public static final int num_covers_setting=0x7f06000a;
        public static final int num_covers_summary=0x7f06000b;
        public static final int ribbon_amplitude_setting=0x7f060004;
        public static final int ribbon_amplitude_summary=0x7f060005;
        public static final int ribbon_speed_setting=0x7f060006;
        public static final int ribbon_speed_summary=0x7f060007;
        public static final int ribbon_zoom_level_setting=0x7f06000e;
        public static final int ribbon_zoom_level_summary=0x7f06000f;
        public static final int touch_animation_setting=0x7f060012;
        public static final int touch_animation_summary=0x7f060013;
        public static final int wallpaper_settings=0x7f060001;
        public static final int wallpaper_settings_summary=0x7f060003;
        public static final int wave_speed_setting=0x7f060008;
        public static final int wave_speed_summary=0x7f060009;
    }
    public static final class xml {
        public static final int albums=0x7f040000;
        public static final int settings=0x7f040001;
    }
}
