/*
 * Holds a table of drawable resource IDs as int constants, one per drawable name, with no methods
 * and no mutable state. Code passes these numbers to Android resource calls such as
 * Resources.getDrawable or View.setBackgroundResource, which turn them back into drawables. Each
 * field is static final with a literal initializer, so it is a compile-time constant: the Java
 * compiler copies the number into every class that reads it, and reading a field does not load
 * this class. The names are in alphabetical order, and the values go up by exactly one from each
 * field to the next. The 280 fields therefore cover 2131230727 through 2131231006 with no gaps or
 * repeats.
 */
package com.pelvilor.platform;

/**
 * Final, so it cannot be subclassed. It has only static constants and keeps Java's implicit public
 * constructor, so an instance would carry no data of its own.
 */
public final class R$drawable {
    /**
     * 2131230727 is 0x7F080007 in hex. In Android's packed resource ID, the top byte 0x7F marks
     * the app's own package, the next byte (0x08) is the resource type, and the low 16 bits give
     * the entry index, here 7. Every value in this class keeps the 0x7F08 prefix. Only the entry
     * index changes.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * This name and the name without the _anim suffix are separate IDs, 2131230730 and 2131230731.
     * Swapping one for the other selects a different drawable, because no lookup maps between them
     * by name.
     */
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    /**
     * The dark and light variants sit next to each other only because of alphabetical order, at
     * entries 55 and 56. A lookup never switches between them by theme through the number, so the
     * caller must pass the one it wants.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * Every field is a constant expression, so any of them can serve as a case label in a switch
     * on a resource ID. A switch over these names stays valid as long as no two fields share a
     * value, and the consecutive numbering here rules that out.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * The appdownloader_ group starts at 2131230813, which is 0x7F08005D, entry 93 (2131230813
     * minus the type base 2131230720). Its six fields run through entry 98, ending with the _night
     * variant.
     */
    public static final int appdownloader_action_bg = 2131230813;
    public static final int appdownloader_ad_detail_download_progress = 2131230814;
    public static final int appdownloader_detail_download_progress_bar_horizontal = 2131230815;
    public static final int appdownloader_detail_download_success_bg = 2131230816;
    public static final int appdownloader_download_progress_bar_horizontal = 2131230817;
    /**
     * The _night suffix is part of the name, not an Android configuration qualifier. This field is
     * therefore a distinct ID next to the plain one at 2131230817, and resolving it does not
     * depend on the device's night mode.
     */
    public static final int appdownloader_download_progress_bar_horizontal_night = 2131230818;
    public static final int avd_hide_password = 2131230819;
    public static final int avd_show_password = 2131230820;
    /**
     * The plain names from here to gold_coin_disable fall between the library-style prefixes only
     * because of alphabetical order. background_circle takes 2131230821 (0x7F080065, entry 101),
     * one more than avd_show_password.
     */
    public static final int background_circle = 2131230821;
    public static final int ball = 2131230822;
    public static final int bg = 2131230823;
    public static final int bg_drawer = 2131230824;
    public static final int btn_blue = 2131230825;
    /**
     * Like the _night suffix, _land is only part of the name. btn_blue_land gets its own ID,
     * 2131230826, next to btn_blue's 2131230825, so the caller must choose the landscape drawable
     * itself. A plain btn_blue lookup does not choose it from orientation.
     */
    public static final int btn_blue_land = 2131230826;
    public static final int btn_checkbox_checked_mtrl = 2131230827;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230828;
    public static final int btn_checkbox_unchecked_mtrl = 2131230829;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230830;
    public static final int btn_close = 2131230831;
    public static final int btn_radio_off_mtrl = 2131230832;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230833;
    public static final int btn_radio_on_mtrl = 2131230834;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230835;
    public static final int btn_yellow = 2131230836;
    public static final int btn_yellow_land = 2131230837;
    public static final int close = 2131230838;
    public static final int close_dlg_bg = 2131230839;
    /**
     * close_dlg_bg and close_dlg_bg_land differ by one (2131230839 and 2131230840). The close_dlg_
     * names that follow keep counting from 2131230841, so the group fills entries 119 to 124 in
     * alphabetical order.
     */
    public static final int close_dlg_bg_land = 2131230840;
    public static final int close_dlg_exit = 2131230841;
    public static final int close_dlg_money = 2131230842;
    public static final int close_dlg_play = 2131230843;
    public static final int close_dlg_tu1 = 2131230844;
    public static final int design_bottom_navigation_item_background = 2131230845;
    public static final int design_fab_background = 2131230846;
    public static final int design_ic_visibility = 2131230847;
    public static final int design_ic_visibility_off = 2131230848;
    public static final int design_password_eye = 2131230849;
    public static final int design_snackbar_background = 2131230850;
    public static final int enter_app = 2131230851;
    /**
     * The gdt_ group fills 2131230852 through 2131230872 (entries 132 to 152). That is 21 names,
     * so looking one up by its value means subtracting 2131230852 and indexing from zero in the
     * order shown.
     */
    public static final int gdt_ic_back = 2131230852;
    public static final int gdt_ic_browse = 2131230853;
    public static final int gdt_ic_download = 2131230854;
    public static final int gdt_ic_enter_fullscreen = 2131230855;
    public static final int gdt_ic_exit_fullscreen = 2131230856;
    public static final int gdt_ic_express_back_to_port = 2131230857;
    public static final int gdt_ic_express_close = 2131230858;
    public static final int gdt_ic_express_enter_fullscreen = 2131230859;
    public static final int gdt_ic_express_pause = 2131230860;
    public static final int gdt_ic_express_play = 2131230861;
    public static final int gdt_ic_express_volume_off = 2131230862;
    public static final int gdt_ic_express_volume_on = 2131230863;
    public static final int gdt_ic_pause = 2131230864;
    public static final int gdt_ic_play = 2131230865;
    public static final int gdt_ic_progress_thumb_normal = 2131230866;
    public static final int gdt_ic_replay = 2131230867;
    public static final int gdt_ic_seekbar_background = 2131230868;
    public static final int gdt_ic_seekbar_progress = 2131230869;
    public static final int gdt_ic_volume_off = 2131230870;
    public static final int gdt_ic_volume_on = 2131230871;
    public static final int gdt_splash_logo = 2131230872;
    public static final int gold_coin = 2131230873;
    public static final int gold_coin_disable = 2131230874;
    /**
     * 2131230875 is 0x7F08009B, entry 155. It is followed directly by the _background and
     * _foreground names at 2131230876 and 2131230877, since "ic_launcher" sorts before both longer
     * names.
     */
    public static final int ic_launcher = 2131230875;
    public static final int ic_launcher_background = 2131230876;
    public static final int ic_launcher_foreground = 2131230877;
    public static final int ic_mtrl_chip_checked_black = 2131230878;
    public static final int ic_mtrl_chip_checked_circle = 2131230879;
    public static final int ic_mtrl_chip_close_circle = 2131230880;
    /**
     * "icon152_qq" sorts after "ic_mtrl_chip_close_circle" because the underscore (0x5F) comes
     * before the letter o (0x6F) in character order. That is why the icon names begin at
     * 2131230881, after the ic_ entries.
     */
    public static final int icon152_qq = 2131230881;
    public static final int icon56_qzone = 2131230882;
    public static final int icon600_appwx_friend_logo = 2131230883;
    public static final int icon64_appwx_logo = 2131230884;
    public static final int icon_drawer = 2131230885;
    public static final int logo_h = 2131230886;
    public static final int more = 2131230887;
    public static final int mtrl_snackbar_background = 2131230888;
    public static final int mtrl_tabs_default_indicator = 2131230889;
    public static final int navigation_empty_icon = 2131230890;
    public static final int notification_action_background = 2131230891;
    public static final int notification_bg = 2131230892;
    public static final int notification_bg_low = 2131230893;
    public static final int notification_bg_low_normal = 2131230894;
    public static final int notification_bg_low_pressed = 2131230895;
    public static final int notification_bg_normal = 2131230896;
    public static final int notification_bg_normal_pressed = 2131230897;
    public static final int notification_icon_background = 2131230898;
    public static final int notification_template_icon_bg = 2131230899;
    public static final int notification_template_icon_low_bg = 2131230900;
    public static final int notification_tile_bg = 2131230901;
    public static final int notify_panel_notification_icon_bg = 2131230902;
    public static final int prepare_bg = 2131230903;
    public static final int qq = 2131230904;
    public static final int search = 2131230905;
    public static final int sec_dlg_btn_shap = 2131230906;
    public static final int sec_dlg_shap = 2131230907;
    public static final int shape_corner = 2131230908;
    public static final int share = 2131230909;
    public static final int spark = 2131230910;
    public static final int splash_game = 2131230911;
    public static final int splash_game_land = 2131230912;
    public static final int splash_holder = 2131230913;
    public static final int start_preview = 2131230914;
    public static final int task_dlg_learn = 2131230915;
    public static final int tooltip_frame_dark = 2131230916;
    public static final int tooltip_frame_light = 2131230917;
    public static final int toutiao_splash_banner = 2131230918;
    public static final int toutiao_splash_bg = 2131230919;
    /**
     * The tt_ group starts here at 2131230920 (0x7F0800C8, entry 200) and runs to 2131231000
     * (entry 280). That makes 81 consecutive fields, the largest run in the class.
     */
    public static final int tt_ad_cover_btn_begin_bg = 2131230920;
    public static final int tt_ad_cover_btn_draw_begin_bg = 2131230921;
    public static final int tt_ad_download_progress_bar_horizontal = 2131230922;
    public static final int tt_ad_logo_small = 2131230923;
    public static final int tt_ad_skip_btn_bg = 2131230924;
    public static final int tt_back_video = 2131230925;
    public static final int tt_browser_download_selector = 2131230926;
    /**
     * The selector, normal and pressed drawables in this group each have their own ID. Passing the
     * selector's ID lets the platform pick the state image. Passing a normal or pressed ID fixes
     * one image whatever the view's state.
     */
    public static final int tt_browser_progress_style = 2131230927;
    public static final int tt_circle_solid_mian = 2131230928;
    public static final int tt_close_move_detail = 2131230929;
    public static final int tt_close_move_details_normal = 2131230930;
    public static final int tt_close_move_details_pressed = 2131230931;
    public static final int tt_custom_dialog_bg = 2131230932;
    public static final int tt_detail_video_btn_bg = 2131230933;
    public static final int tt_dislike_bottom_seletor = 2131230934;
    public static final int tt_dislike_cancle_bg_selector = 2131230935;
    public static final int tt_dislike_icon = 2131230936;
    public static final int tt_dislike_middle_seletor = 2131230937;
    public static final int tt_dislike_top_bg = 2131230938;
    public static final int tt_dislike_top_seletor = 2131230939;
    public static final int tt_download_corner_bg = 2131230940;
    public static final int tt_enlarge_video = 2131230941;
    public static final int tt_forward_video = 2131230942;
    public static final int tt_leftbackbutton_titlebar_photo_preview = 2131230943;
    /**
     * The _for_dark names follow their plain counterparts by one, as at 2131230944 and 2131230945.
     * Choosing between them by theme falls to the caller, because each name resolves to a single
     * ID.
     */
    public static final int tt_leftbackicon_selector = 2131230944;
    public static final int tt_leftbackicon_selector_for_dark = 2131230945;
    public static final int tt_lefterbackicon_titlebar = 2131230946;
    public static final int tt_lefterbackicon_titlebar_for_dark = 2131230947;
    public static final int tt_lefterbackicon_titlebar_press = 2131230948;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131230949;
    public static final int tt_mute = 2131230950;
    public static final int tt_mute_btn_bg = 2131230951;
    public static final int tt_new_pause_video = 2131230952;
    public static final int tt_new_pause_video_press = 2131230953;
    public static final int tt_new_play_video = 2131230954;
    public static final int tt_normalscreen_loading = 2131230955;
    public static final int tt_play_movebar_textpage = 2131230956;
    public static final int tt_refreshing_video_textpage = 2131230957;
    public static final int tt_refreshing_video_textpage_normal = 2131230958;
    public static final int tt_refreshing_video_textpage_pressed = 2131230959;
    public static final int tt_reward_countdown_bg = 2131230960;
    public static final int tt_reward_full_new_bar_bg = 2131230961;
    public static final int tt_reward_full_new_bar_btn_bg = 2131230962;
    public static final int tt_reward_full_video_backup_btn_bg = 2131230963;
    public static final int tt_reward_video_download_btn_bg = 2131230964;
    public static final int tt_seek_progress = 2131230965;
    public static final int tt_seek_thumb = 2131230966;
    public static final int tt_seek_thumb_fullscreen = 2131230967;
    /**
     * The press, normal and selector thumb names sit in alphabetical order, not in state order:
     * fullscreen (2131230967), fullscreen_press (2131230968), fullscreen_selector (2131230969),
     * normal (2131230970), press (2131230971).
     */
    public static final int tt_seek_thumb_fullscreen_press = 2131230968;
    public static final int tt_seek_thumb_fullscreen_selector = 2131230969;
    public static final int tt_seek_thumb_normal = 2131230970;
    public static final int tt_seek_thumb_press = 2131230971;
    public static final int tt_shadow_btn_back = 2131230972;
    public static final int tt_shadow_btn_back_withoutnight = 2131230973;
    public static final int tt_shadow_fullscreen_top = 2131230974;
    public static final int tt_shadow_lefterback_titlebar = 2131230975;
    public static final int tt_shadow_lefterback_titlebar_press = 2131230976;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131230977;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131230978;
    public static final int tt_shrink_fullscreen = 2131230979;
    public static final int tt_shrink_video = 2131230980;
    public static final int tt_skip_text_bg = 2131230981;
    public static final int tt_splash_mute = 2131230982;
    public static final int tt_splash_unmute = 2131230983;
    public static final int tt_star_empty_bg = 2131230984;
    public static final int tt_star_full_bg = 2131230985;
    public static final int tt_stop_movebar_textpage = 2131230986;
    public static final int tt_titlebar_close_drawable = 2131230987;
    public static final int tt_titlebar_close_for_dark = 2131230988;
    public static final int tt_titlebar_close_press = 2131230989;
    public static final int tt_titlebar_close_press_for_dark = 2131230990;
    public static final int tt_titlebar_close_seletor = 2131230991;
    public static final int tt_titlebar_close_seletor_for_dark = 2131230992;
    public static final int tt_unmute = 2131230993;
    public static final int tt_video_black_desc_gradient = 2131230994;
    public static final int tt_video_close_drawable = 2131230995;
    public static final int tt_video_loading_progress_bar = 2131230996;
    public static final int tt_video_progress_drawable = 2131230997;
    public static final int tt_video_traffic_continue_play_bg = 2131230998;
    public static final int tt_white_lefterbackicon_titlebar = 2131230999;
    public static final int tt_white_lefterbackicon_titlebar_press = 2131231000;
    /**
     * 2131231001 is 0x7F080119, entry 281. The four update_ names take entries 281 to 284, in the
     * same order as their names sort.
     */
    public static final int update_bg = 2131231001;
    public static final int update_btn_close = 2131231002;
    public static final int update_btn_noupdate = 2131231003;
    public static final int update_btn_update = 2131231004;
    /**
     * Suppose the IDs are regenerated the same sorted, gapless way and a new name sorting before
     * this one is added. Every later field, this one included, then moves up by one. Because the
     * values are inlined, classes compiled against the old numbers must be recompiled, or they
     * keep the stale IDs.
     */
    public static final int wechat = 2131231005;
    /**
     * The last field, 2131231006, is 0x7F08011E, entry 286. Entries 7 through 286 give 286 - 7 + 1
     * = 280 values, matching the 280 fields declared here, so the run has no gaps and no repeats.
     */
    public static final int wechat_timeline = 2131231006;
}
