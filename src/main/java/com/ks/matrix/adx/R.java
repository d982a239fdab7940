package com.ks.matrix.adx;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int loading_anim = 2130772001;

        private anim() {
        }
    }

    public static final class array {
        public static int matrix_mode = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int main = 2131100077;
        public static int main_2 = 2131100078;
        public static int main_3 = 2131100079;
        public static int main_4 = 2131100080;
        public static int purple_200 = 2131100276;
        public static int purple_500 = 2131100277;
        public static int purple_700 = 2131100278;
        public static int teal_200 = 2131100291;
        public static int teal_700 = 2131100292;
        public static int transparent_color = 2131100295;
        public static int white = 2131100296;

        private color() {
        }
    }

    public static final class dimen {
        public static int bottom_spacing = 2131165266;
        public static int button_width = 2131165267;
        public static int button_width_2 = 2131165268;
        public static int control_height = 2131165280;
        public static int control_radius = 2131165281;
        public static int dialog_control_width = 2131165331;
        public static int dialog_height = 2131165332;
        public static int dialog_width = 2131165333;
        public static int left__spacing = 2131165349;
        public static int left_spacing = 2131165350;
        public static int login_control_height = 2131165351;
        public static int right_spacing = 2131165893;
        public static int s_10 = 2131165894;
        public static int s_12 = 2131165895;
        public static int s_120 = 2131165896;
        public static int s_128 = 2131165897;
        public static int s_14 = 2131165898;
        public static int s_15 = 2131165899;
        public static int s_17 = 2131165900;
        public static int s_18 = 2131165901;
        public static int s_1px = 2131165902;
        public static int s_2 = 2131165903;
        public static int s_20 = 2131165904;
        public static int s_3 = 2131165905;
        public static int s_33_2 = 2131165906;
        public static int s_38 = 2131165907;
        public static int s_4 = 2131165908;
        public static int s_40 = 2131165909;
        public static int s_44_5 = 2131165910;
        public static int s_45 = 2131165911;
        public static int s_5 = 2131165912;
        public static int s_60 = 2131165913;
        public static int s_8 = 2131165914;
        public static int s_90 = 2131165915;
        public static int software_title = 2131165916;
        public static int spacing = 2131165917;
        public static int text = 2131165918;
        public static int text_1 = 2131165919;
        public static int text_2 = 2131165920;
        public static int text_3 = 2131165921;
        public static int top_spacing = 2131165930;
        public static int top_spacing_ = 2131165931;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int color = 2131230850;
        public static int control_button = 2131230851;
        public static int control_channel = 2131230852;
        public static int control_edit_text = 2131230853;
        public static int control_login = 2131230854;
        public static int control_tab = 2131230855;
        public static int control_un_selected = 2131230856;
        public static int ic_launcher_background = 2131230866;
        public static int ic_launcher_foreground = 2131230867;
        public static int shape_bg_gradient = 2131230947;
        public static int shape_bg_gradient_2 = 2131230948;
        public static int shape_bg_gradient_3 = 2131230949;
        public static int tab_1_ico = 2131230950;
        public static int tab_2_ico = 2131230951;
        public static int tab_3_ico = 2131230952;
        public static int tab_4_ico = 2131230953;

        private drawable() {
        }
    }

    public static final class id {
        public static int bt = 2131296344;
        public static int confirm_cancel = 2131296365;
        public static int confirm_sure = 2131296366;
        public static int confirm_title = 2131296367;
        public static int dialog_view = 2131296391;
        public static int inputCh_list = 2131296454;
        public static int inputCh_name = 2131296455;
        public static int loading_img = 2131296471;
        public static int loading_text = 2131296472;
        public static int login = 2131296473;
        public static int main_menu = 2131296475;
        public static int matrix_ip = 2131296500;
        public static int matrix_mode = 2131296501;
        public static int matrix_port = 2131296502;
        public static int outputCh_list = 2131296554;
        public static int rename_cancel = 2131296576;
        public static int rename_sure = 2131296577;
        public static int rename_text = 2131296578;
        public static int scene_call = 2131296590;
        public static int scene_list = 2131296591;
        public static int scene_save = 2131296592;
        public static int select_allOutputCh = 2131296623;
        public static int tab_1 = 2131296660;
        public static int tab_1_content = 2131296661;
        public static int tab_2 = 2131296662;
        public static int tab_2_content = 2131296663;
        public static int tab_3 = 2131296664;
        public static int tab_3_content = 2131296665;
        public static int tab_4 = 2131296666;
        public static int tab_4_content = 2131296667;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_login = 2131492892;
        public static int activity_main = 2131492893;
        public static int bt = 2131492894;
        public static int confirm = 2131492895;
        public static int customize_spinner_item = 2131492897;
        public static int loading_dialog = 2131492913;
        public static int rename = 2131492971;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int about_us = 2131623936;
        public static int about_us_2 = 2131623937;
        public static int all_choose = 2131623938;
        public static int all_choose_active = 2131623939;
        public static int bg = 2131623940;
        public static int bottom = 2131623941;
        public static int ic_launcher = 2131623942;
        public static int ic_launcher_round = 2131623943;
        public static int input_edit = 2131623944;
        public static int load = 2131623945;
        public static int login_bg = 2131623946;
        public static int logo = 2131623947;
        public static int logo_2 = 2131623948;
        public static int main_bg = 2131623949;
        public static int scene = 2131623950;
        public static int scene_2 = 2131623951;
        public static int scene_btn_active = 2131623952;
        public static int signal = 2131623953;
        public static int signal_2 = 2131623954;
        public static int single_btn = 2131623955;
        public static int single_btn_active = 2131623956;
        public static int switch_func = 2131623957;
        public static int switch_table = 2131623958;
        public static int system_set = 2131623959;
        public static int system_set_2 = 2131623960;

        private mipmap() {
        }
    }

    public static final class string {
        public static int address_key = 2131755035;
        public static int address_value = 2131755036;
        public static int appExit = 2131755038;
        public static int app_name = 2131755039;
        public static int backplaneVersion_key = 2131755041;
        public static int backplaneVersion_value = 2131755042;
        public static int beExecuting = 2131755043;
        public static int call = 2131755050;
        public static int cancel = 2131755051;
        public static int confirmCallScene = 2131755056;
        public static int confirmDeletionMatrixData = 2131755057;
        public static int confirmSaveScene = 2131755058;
        public static int confirmSwitchToAllOutput = 2131755059;
        public static int connecting = 2131755060;
        public static int connectionFailure = 2131755061;
        public static int contactNumber_key = 2131755062;
        public static int contactNumber_value = 2131755063;
        public static int deviceDisconnect = 2131755064;
        public static int deviceRestartConnect = 2131755065;
        public static int executedSuccessfully = 2131755068;
        public static int executionFailure = 2131755069;
        public static int frontPanelVersion_key = 2131755073;
        public static int frontPanelVersion_value = 2131755074;
        public static int gateway = 2131755075;
        public static int input = 2131755078;
        public static int ip = 2131755079;
        public static int login_button = 2131755081;
        public static int mask = 2131755093;
        public static int name = 2131755178;
        public static int output = 2131755179;
        public static int port = 2131755185;
        public static int rename = 2131755186;
        public static int save = 2131755187;
        public static int scene_list = 2131755188;
        public static int select_all = 2131755193;
        public static int select_allOutput = 2131755194;
        public static int set = 2131755195;
        public static int softwareName_key = 2131755198;
        public static int softwareName_value = 2131755199;
        public static int sure = 2131755201;
        public static int tab_1 = 2131755202;
        public static int tab_2 = 2131755203;
        public static int tab_3 = 2131755204;
        public static int tab_4 = 2131755205;
        public static int take = 2131755206;
        public static int title = 2131755207;
        public static int un_selectAll = 2131755208;
        public static int updateFailed = 2131755209;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MatrixControl = 2131821154;
        public static int Theme_MatrixControl_NoActionBar = 2131821155;
        public static int dialog = 2131821639;
        public static int progress_dialog = 2131821640;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
