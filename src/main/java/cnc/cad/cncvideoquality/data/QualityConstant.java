/*
 * String constants for report field keys grouped by topic, plus two nested classes of fixed
 * strings.
 */
package cnc.cad.cncvideoquality.data;

public class QualityConstant {
	   /**
	    * Each constant's value, not its Java name, is the key text, and several differ; for
	    * example, EVENT_ID holds evnt_ind.
	    */
	   public static final String SDK_VER = "sdk_ver";
	   public static final String DEV_TYPE = "dev_type";
	   public static final String SDK_TYPE = "sdk_type";
	   public static final String SYS_INFO = "sys_info";
	   public static final String EVENT_ID = "evnt_ind";
	   public static final String REPORT_EVENT = "rpt_evnt";
	   public static final String NET_TYPE = "net_type";
	   public static final String CHAN_ID = "chan_id";
	   public static final String CLIENT_ID = "clnt_id";

	   /**
	    * Keys named for playback timing: click, first show, stop time and reason, and buffer
	    * start, end and period.
	    */
	   public static final String PALY_CLICK_TIME = "play_click_tm";
	   public static final String FIRST_SHOW_TIME = "first_show_tm";
	   public static final String PLAY_STOP_TIME = "play_stp_tm";
	   public static final String PLAY_STOP_REASON = "play_stp_rsn";
	   public static final String BUF_START_TM = "buf_start_tm";
	   public static final String BUF_END_TM = "buf_end_tm";
	   public static final String BUF_PERIOD = "buf_period";

	   /**
	    * Keys named for amounts of data and time up to buffering, first show and stop.
	    */
	   public static final String AMT_OF_DATA_TLL_BUFF = "amt_of_data_tll_buf";
	   public static final String AMT_OF_TIME_CUR_BUF = "amt_of_tm_cur_buf";
	   public static final String AMT_OF_DATA_TLL_FIRST_SHOW = "amt_of_data_tll_first_show";
	   public static final String AMT_OF_TIME_TLL_FIRST_SHOW = "amt_of_tm_tll_first_show";
	   public static final String AMT_OF_DATA_TLL_STOP = "amt_of_data_tll_stop";

	   /**
	    * Keys named for CPU load, memory, report time and data flow info.
	    */
	   public static final String LOAD_OF_CPU_NOW = "ld_of_cpu_at_cur_tm";
	   public static final String REPORT_TIME = "rpt_tm";
	   public static final String MEMORY_INFO_NOW = "mem_info_at_cur_tm";
	   public static final String APP_USE_MEMORY_INFO_NOW = "cur_app_use_mem_info_at_cur_tm";
	   public static final String DATA_FLOW_INFO = "dat_fl_info";

	  

	   /**
	    * Seek counterparts of the buffer keys, plus the total delay keys.
	    */
	   public static final String SEEK_AMT_OF_TIME_CUR_BUF = "seek_amt_of_tm_cur_buf";
	   public static final String SEEK_AMT_OF_DATA_TLL_BUF = "seek_amt_of_data_tll_buf";
	   public static final String SEEK_START_TIME = "seek_start_tm";
	   public static final String SEEK_END_TIME = "seek_end_tm";
	   public static final String TOTAL_VDELAY = "total_vdelay";
	   public static final String TOTAL_ADELAY = "total_adelay";

	   /**
	    * BIT_RATE maps to avg_dr and MEDIA_ARRIVE_TIME to first_packet_arrive, so a search by
	    * either name alone misses its key text.
	    */
	   public static final String BIT_RATE = "avg_dr";

	   public static final String MEDIA_ARRIVE_TIME = "first_packet_arrive";

	   /**
	    * Four stop strings whose names pair with PLAY_STOP_REASON.
	    */
	   public static class Reason
	   {
	     public static final String CLOSE_PLAYER = "CLOSE";
	     public static final String STOP_PLAYING = "PLAY_STOP";
	     public static final String CONNECTION_TIMEOUT = "TIMEOUT";
	     public static final String DATA_ERROR = "DATA_ERR";
	   }

	   /**
	    * Two strings whose names pair with SDK_TYPE and CollectParam.sdkType.
	    */
	   public static class SdkType
	   {
	     public static final String VOD = "vod_android";
	     public static final String LIVE = "live_android";
	   }
}
