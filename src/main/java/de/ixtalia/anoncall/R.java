package de.ixtalia.anoncall;

/* 
FILE WAS GENERATED AUTOMATICALLY, DO NOT MODIFY!
*/

public final class R {
	public static final class array {
		public static final int dismissDialogInDaysValues = 0x7f070000;
		public static final int notificationActionKeys = 0x7f070001;
		public static final int notificationActionValues = 0x7f070002;
	}
	public static final class attr {
		public static final int checkAll = 0x7f010001;
		public static final int icon = 0x7f010000;
		public static final int separator = 0x7f010002;
	}
	public static final class color {
		public static final int transparent = 0x7f080000;
	}
	public static final class dimen {
		public static final int margin_row_bottom = 0x7f060001;
		public static final int margin_side = 0x7f060000;
	}
	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int onepxtrans = 0x7f020001;
		public static final int phone_contact = 0x7f020002;
		public static final int phone_green = 0x7f020003;
		public static final int phone_grey = 0x7f020004;
		public static final int phone_group = 0x7f020005;
		public static final int phone_next = 0x7f020006;
		public static final int phone_red = 0x7f020007;
	}
	public static final class id {
		public static final int Widget = 0x7f090006;
		public static final int adLayout = 0x7f090000;
		public static final int button = 0x7f090007;
		public static final int buyProVersionDialogSpinnerDismiss = 0x7f090003;
		public static final int buyProVersionDialogText = 0x7f090002;
		public static final int layout_root = 0x7f090001;
		public static final int textView1 = 0x7f090005;
		public static final int webviewFeatures = 0x7f090004;
	}
	public static final class layout {
		public static final int admob = 0x7f030000;
		public static final int buyproversiondialog = 0x7f030001;
		public static final int featureswebview = 0x7f030002;
		public static final int icon_checkbox_preference = 0x7f030003;
		public static final int noteofthanks = 0x7f030004;
		public static final int widget = 0x7f030005;
	}
	public static final class string {
		public static final int app_name = 0x7f050049;
		public static final int buggyModel_key = 0x7f050028;
		public static final int buggyModel_summaryOff = 0x7f050027;
		public static final int buggyModel_summaryOn = 0x7f050026;
		public static final int buggyModel_title = 0x7f050025;
		public static final int buyProVersionDialogText = 0x7f05005b;
		public static final int buyProVersion_summary = 0x7f050030;
		public static final int buyProVersion_title = 0x7f05002f;
		public static final int callingNumberPrefixOff_key = 0x7f050001;
		public static final int callingNumberPrefixOff_prefix_cdma = 0x7f05000a;
		public static final int callingNumberPrefixOff_prefix_gsm = 0x7f050008;
		public static final int callingNumberPrefixOff_summary = 0x7f050006;
		public static final int callingNumberPrefixOff_title = 0x7f050005;
		public static final int callingNumberPrefixOn_key = 0x7f050000;
		public static final int callingNumberPrefixOn_prefix_cdma = 0x7f050009;
		public static final int callingNumberPrefixOn_prefix_gsm = 0x7f050007;
		public static final int callingNumberPrefixOn_summary = 0x7f050004;
		public static final int callingNumberPrefixOn_title = 0x7f050003;
		public static final int callingNumberPrefix_category = 0x7f050002;
		public static final int calling_groups_key = 0x7f050022;
		public static final int calling_groups_summary = 0x7f050024;
		public static final int calling_groups_title = 0x7f050023;
		public static final int cleanCallLog_key = 0x7f050011;
		public static final int cleanCallLog_summaryOff = 0x7f050010;
		public static final int cleanCallLog_summaryOn = 0x7f05000f;
		public static final int cleanCallLog_title = 0x7f05000e;
		public static final int contactCallBehavior_key = 0x7f05001d;
		public static final int contactCallBehavior_summaryOff = 0x7f05001c;
		public static final int contactCallBehavior_summaryOn = 0x7f05001b;
		public static final int contactCallBehavior_title = 0x7f05001a;
		public static final int dismissDialog = 0x7f050064;
		public static final int dismissDialogInDaysValue_1 = 0x7f05000b;
		public static final int dismissDialogInDaysValue_7 = 0x7f05000c;
		public static final int dismissDialogInDaysValue_never = 0x7f05000d;
		public static final int errorHandling_category = 0x7f05005a;
		public static final int errorHandling_summary = 0x7f05002a;
		public static final int errorHandling_title = 0x7f050029;
		public static final int extremeLogging_key = 0x7f05002e;
		public static final int extremeLogging_summaryOff = 0x7f05002d;
		public static final int extremeLogging_summaryOn = 0x7f05002c;
		public static final int extremeLogging_title = 0x7f05002b;
		public static final int features_summary = 0x7f050036;
		public static final int features_title = 0x7f050035;
		public static final int goToMarket = 0x7f050065;
		public static final int groupCallBehavior_key = 0x7f050021;
		public static final int groupCallBehavior_summaryOff = 0x7f050020;
		public static final int groupCallBehavior_summaryOn = 0x7f05001f;
		public static final int groupCallBehavior_title = 0x7f05001e;
		public static final int hiddenCallMarketLink = 0x7f05005f;
		public static final int hiddenCallUnlockerMarketLink = 0x7f05005d;
		public static final int hiddenCallUnlockerWebLink = 0x7f05005e;
		public static final int hiddenCallWebLink = 0x7f050060;
		public static final int key_dismissDialogInDaysValue = 0x7f050052;
		public static final int key_firstStart = 0x7f050056;
		public static final int key_intent_extra = 0x7f050054;
		public static final int key_notification_id = 0x7f050053;
		public static final int key_pref_key_state = 0x7f050055;
		public static final int message_clir_off = 0x7f05004d;
		public static final int message_clir_on = 0x7f05004c;
		public static final int message_contact_groups = 0x7f050051;
		public static final int message_contacts = 0x7f050050;
		public static final int message_next = 0x7f05004e;
		public static final int message_unknown = 0x7f05004f;
		public static final int moreAppsFromIxtalia_title = 0x7f050037;
		public static final int nextCallBehavior_key = 0x7f050019;
		public static final int nextCallBehavior_summaryOff = 0x7f050018;
		public static final int nextCallBehavior_summaryOn = 0x7f050017;
		public static final int nextCallBehavior_title = 0x7f050016;
		public static final int noteOfThanks_preference = 0x7f050034;
		public static final int noteOfThanks_title = 0x7f050033;
		public static final int notificationActionKey_admin = 0x7f050039;
		public static final int notificationActionKey_changestate = 0x7f050038;
		public static final int notificationActionKey_remove = 0x7f05003a;
		public static final int notificationAction_admin = 0x7f05003c;
		public static final int notificationAction_changestate = 0x7f05003b;
		public static final int notificationAction_key = 0x7f050044;
		public static final int notificationAction_remove = 0x7f05003d;
		public static final int notificationAction_summary = 0x7f050043;
		public static final int notificationAction_title = 0x7f050042;
		public static final int off = 0x7f05004a;
		public static final int on = 0x7f05004b;
		public static final int preferenceCategory_general = 0x7f050057;
		public static final int preferenceCategory_inOwnBusiness = 0x7f050058;
		public static final int preferenceCategory_notification = 0x7f050059;
		public static final int searchIxtaliaMarketLink = 0x7f050061;
		public static final int shareBody = 0x7f050063;
		public static final int shareSubject = 0x7f050062;
		public static final int shareWithFriends_summary = 0x7f050032;
		public static final int shareWithFriends_title = 0x7f050031;
		public static final int showNotification_key = 0x7f050041;
		public static final int showNotification_summaryOff = 0x7f050040;
		public static final int showNotification_summaryOn = 0x7f05003f;
		public static final int showNotification_title = 0x7f05003e;
		public static final int showToast_key = 0x7f050048;
		public static final int showToast_summaryOff = 0x7f050047;
		public static final int showToast_summaryOn = 0x7f050046;
		public static final int showToast_title = 0x7f050045;
		public static final int systemSettingCallBehavior_key = 0x7f050015;
		public static final int systemSettingCallBehavior_summaryOff = 0x7f050014;
		public static final int systemSettingCallBehavior_summaryOn = 0x7f050013;
		public static final int systemSettingCallBehavior_title = 0x7f050012;
		public static final int widgetIsNotOnHomeScreen = 0x7f05005c;
	}
	public static final class styleable {
		public static final int[] IconPreferenceScreen = {
			0x7f010000
		};
		public static final int IconPreferenceScreen_icon = 0;
		public static final int[] ListPreferenceMultiSelect = {
			0x7f010001, 0x7f010002
		};
		public static final int ListPreferenceMultiSelect_checkAll = 0;
		public static final int ListPreferenceMultiSelect_separator = 1;
	}
	public static final class xml {
		public static final int preferences = 0x7f040000;
		public static final int widget = 0x7f040001;
	}
}
