package com.vivo.bbkaccountlib;

public final class R {

	  public static final class string{
		  public static final int authorize = 2131689504;
		  public static final int vivo_account_web_ssl_error_title = 2131689795;
		  public static final int vivo_account_web_ssl_error_content = 2131689792;
		  public static final int vivo_account_web_ssl_error_continue = 2131689793;
		  public static final int vivo_account_web_ssl_error_exit = 2131689794;
	  
	  }
	  
	  public static final class id{
		  	public static final int title_bar = 2131296757;
	  		public static final int title = 2131296748;
		    public static final int titleLeftBtnview  = 2131296753;
	  		public static final int titleLeftBtn  = 2131296751;
		    public static final int titleLeftBtntextview = 2131296752;
		    public static final int titleRightBtn  = 2131296754;
		    public static final int titleRightBtntextview  = 2131296755;
		    
		    public static final int title_bottom_line = 2131296758;
		    public static final int titlelayout = 2131296761;
		    public static final int header_view = 2131296406;
		    
		    public static final int middle_title  = 2131296525;
		    public static final int small_title  = 2131296694;
		    public static final int left_view  = 2131296445;
		    public static final int right_view  = 2131296636;
		    public static final int top_layout  = 2131296764;
		    public static final int container  = 2131296349;
		    public static final int right_button  = 2131296632;
		    public static final int left_button  = 2131296444;
		    public static final int middle_view  = 2131296526;
	  }

	  public static final class drawable{
		  public static final int back_btn_drawable =2131230814;
		    public static final int back_btn_normal=2131230815;
		    public static final int back_btn_presss=2131230816;
		    public static final int account_activity_background_drawable = 2131230809;
		    public static final int account_activity_title_bar = 2131230810;
		  
	  }

	  public static final class dimen{
		  public static final int titleBarDefaultHeight  = 2131165681;
		  public static final int account_activity_title_size  = 2131165259;
		  public static final int header_view_left_maxwidth = 2131165331;
		  public static final int header_view_middle_padding_left = 2131165332;
		  public static final int header_view_middle_padding_right = 2131165333;
		  public static final int small_title_text_size = 2131165568;
		  
		  public static final int change_pwd_lable_paddingLeft = 2131165264;
		  public static final int bbkcloud_title_left_botton_marginleftright = 2131165261;
		    public static final int account_title_line_height=2131165260;
		    public static final int bbkwindowTitleButtonTextSize=2131165262;
		    public static final int bbkwindowTitleTextSize=2131165263;
		    
		    public static final int header_view_left_image_margin_left=2131165329;
		    public static final int header_view_left_image_margin_right=2131165330;
	  }

	  public static final class color{
		  public static final int account_title_bg=2131099674;
		    public static final int account_title_line_bg=2131099675;
		    public static final int text_color_title =2131099845;
		    public static final int header_view_middle_title_color=2131099727;
		    public static final int small_title_text_color=2131099822;
		    public static final int light_title_color = 2131099749;
	  }

	  public static final class layout{
		  public static final int oauth_account_title = 2131427461;
		  public static final int oauth_authorizelayout = 2131427462;
		  public static final int oauth_vivo_common_header_view = 2131427463;
	  }
}
