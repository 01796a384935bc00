package com.belrinix.theone.uc;

public final class R {
	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;

		public static final int AppTheme = 0x7f060001;
	}

	public static final class string {
		public static final int action_settings = 0x7f050001;
		public static final int anti_addiction_query = 0x7f05000b;
		public static final int anti_addiction_query_exception = 0x7f05000f;
		public static final int anti_addiction_query_result_0 = 0x7f05000c;
		public static final int anti_addiction_query_result_1 = 0x7f05000d;
		public static final int anti_addiction_query_result_2 = 0x7f05000e;
		public static final int app_name = 0x7f050000;
		public static final int back_from_pay = 0x7f05000a;
		public static final int cancel = 0x7f050014;
		public static final int confirm = 0x7f050015;
		public static final int get_code_fail = 0x7f050007;
		public static final int get_token_fail = 0x7f050008;
		public static final int get_token_message = 0x7f050004;
		public static final int get_token_title = 0x7f050003;
		public static final int get_user_fail = 0x7f050009;
		public static final int get_user_message = 0x7f050006;
		public static final int get_user_title = 0x7f050005;
		public static final int hello = 0x7f050010;
		public static final int hello_world = 0x7f050002;
		public static final int prompt = 0x7f050012;
		public static final int quit_msg = 0x7f050013;
		public static final int test_gameName = 0x7f050011;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int inputdialog = 0x7f030001;
		public static final int main = 0x7f030002;
		public static final int splashscreen = 0x7f030003;
	}

	public static final class id {
		public static final int imageView1 = 0x7f070001;
		public static final int multipl_edit_text = 0x7f070000;
	}

	public static final class drawable {

		public static final int ic_launcher = 0x7f020000;

		public static final int icon = 0x7f020001;
		public static final int skip1 = 0x7f020002;
		public static final int skip2 = 0x7f020003;
		public static final int start = 0x7f020004;
		public static final int uc = 0x7f020005;
	}

	public static final class dimen {

		public static final int activity_horizontal_margin = 0x7f040000;
		public static final int activity_vertical_margin = 0x7f040001;
	}

	public static final class attr {
	}
}
