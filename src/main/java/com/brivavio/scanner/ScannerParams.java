/*
 * Gathers integer codes for scanner settings and symbology options as constants in a nested holder
 * class, with no methods or state, so callers can name a setting instead of writing its number.
 * Each constant is a compile-time constant that Java inlines into code that reads it, so a changed
 * value takes effect only after dependent code is recompiled. Every value in the list is distinct,
 * so each code identifies exactly one setting.
 */
package com.brivavio.scanner;

/**
 * The outer class holds no fields of its own, and its constructor only calls Object's.
 */
public class ScannerParams {
    public ScannerParams() {
        super();
    }

    /**
     * ParamCode is static and final, so it needs no ScannerParams instance and cannot be
     * subclassed. The general settings use small decimal codes from 1 to 36, with 5 unused, while
     * the symbology options start at 257.
     */
    public static final class ParamCode {
        public static final int INVERSE_MODE = 18;
        public static final int LASTER_ONTIME = 1;
        public static final int CONTINUOUS_SCAN_FLAGS = 12;
        public static final int BIDIRECTIONAL = 6;
        public static final int SECURITY_LEVEL = 4;
        public static final int SCAN_ANGLE = 2;
        public static final int TIMEOUT_SAMESYMBOL = 3;
        public static final int LOW_POWER_DELAY_TIME = 19;
        public static final int EXP_LEVEL = 13;
        public static final int PICKLIST_MODE = 14;
        public static final int SCENE_MODE = 908;
        public static final int LCD_DISPLAY = 8;
        public static final int SCAN_AIMER_ON = 21;
        public static final int  AIM_ACCURACY_LEVEL = 15;
        /**
         * ILLUMINATION_ON at 906 and SCENE_MODE at 908 stand apart from the small general codes.
         * In hex they are 0x038A and 0x038C, just past the run of inverse codes.
         */
        public static final int ILLUMINATION_ON = 906;
        public static final int ILLUMINATION_LEVEL = 9;
        public static final int COUPON = 274;
        public static final int GS1_AI_SEPARATOR = 16;
        public static final int TRANSFER_AIM_ID = 17;
        public static final int BRIGHTNESS_LEVEL = 22;
        public static final int SCAN_TIME_OUT = 23;
        public static final int DECODETIMEOUT = 10;
        public static final int BOOKLAND = 262;
        public static final int LIGHTS = 7;

        /**
         * DECODE_MODE is the highest of the small codes, and AE_ROI_ENABLE through AE_ROI_BOTTOM
         * run consecutively from 31 to 35.
         */
        public static final int DECODE_MODE = 36;
        public static final int ADAPTIVE_SCANNING = 11;
        public static final int HOLD_SCANNING_TIME_OUT = 20;
        public static final int UP_SCAN = 24;
        public static final int UP_SCAN_AIMER = 25;
        public static final int SENSOR_GAIN_MIN = 26;
        public static final int SENSOR_GAIN_MAX = 27;
        public static final int SENSOR_EXP_MIN = 28;
        public static final int SENSOR_EXP_MAX = 29;
        public static final int SENSOR_TARGET_WHITE = 30;
        public static final int AE_ROI_ENABLE = 31;
        public static final int AE_ROI_LEFT = 32;
        public static final int AE_ROI_RIGHT = 33;
        public static final int AE_ROI_TOP = 34;
        public static final int AE_ROI_BOTTOM = 35;

        //Enable Or Disable Specific Decoders
        public static final int AZTECCODE = 0x02F1;
        public static final int AUSPOST = 0x0265;
        public static final int BRITISHPOST = 0x0263;
        public static final int C128_INVERSE = 0x0383;
        /**
         * The 0X prefix on some lines means the same as 0x in Java, so 0X03A1 and 0x03A1 are the
         * same value, 929.
         */
        public static final int C128_DECODING_RATE_ENHANCE = 0X03A1;
        public static final int C25 = 0x0181;
        public static final int C39_DECODING_RATE_ENHANCE = 0X03A2;
        public static final int CHINAPOST = 0x0241;
        public static final int CODEBLOCKF = 0x0301;
        public static final int CODABAR = 0x0191;
        public static final int CODABAR_INVERSE = 0x0388;
        public static final int CODE11 = 0x0151;
        /**
         * 0x0121 is 289, and CODE128_LEN_MIN and CODE128_LEN_MAX below are 290 and 291, one and
         * two above it. The same base-plus-one, base-plus-two pattern holds for every family with
         * a length pair except CODE39.
         */
        public static final int CODE128 = 0x0121;
        public static final int CODE32_PREFIX = 0x0135;
        public static final int GS1128 = 0x0125;
        /**
         * 0x0131 is 305, and the related codes fill 306 to 315. TRIC39 through CODE32_PREFIX take
         * 306 to 309 in hex. The length, check, verify, start/stop and quiet-zone codes take 310
         * to 315 in decimal.
         */
        public static final int CODE39 = 0x0131;
        public static final int I25_INVERSE = 0x0385;
        public static final int CODE39_FULL_ASCII = 0x0133;
        public static final int CODE39_INVERSE = 0x0384;
        public static final int TRIC39 = 0x0132;
        public static final int CODE39_TO_CODE32 = 0x0134;
        public static final int CODE93 = 0x0141;
        public static final int CODE93_INVERSE = 0x0386;
        public static final int COMPOSITE = 0x02B1;
        public static final int MULTI_CODE = 0X0390;
        public static final int DM = 0x0231;
        /**
         * DPM and the inverse codes form one run from 0x0381 (897) to 0x0388 (904). After DPM come
         * the UPC, Code 128, Code 39, I25, Code 93, PDF417 and Codabar inverse codes in that
         * order.
         */
        public static final int DPM = 0x0381;
        public static final int UPC_INVERSE = 0x0382;
        public static final int DMI = 0x0235;
        public static final int DMINVERSE = 0x0234;
        /**
         * 0X03A0 to 0X03A3 are the four decoding-rate enhancements for EAN, Code 128, Code 39 and
         * PDF417. The OCR report mode, wait timeout and barcode separator follow at 0X03A4 to
         * 0X03A6, and DIRTY_BARCODE_ENHANCE (927) sits just below at 0x039F.
         */
        public static final int EAN_DECODING_RATE_ENHANCE = 0X03A0;
        public static final int GRID_MATRIX = 0x0361;
        public static final int HANXIN = 0X0371;
        public static final int I25 = 0x0161;
        public static final int ISBT128 = 0x0124;
        public static final int ISBT128_PREDEFINED = 0x0126;
        public static final int JAPPOST = 0X0264;
        public static final int K35 = 0x0271;
        public static final int M25 = 0x0251;
        public static final int MAXICODE = 0x02E1;
        public static final int MICROPDF417 = 0x02D1;
        public static final int MICROQR = 0x0225;
        public static final int MICROQRINVERSE = 0x0227;
        public static final int MSI = 0x0201;
        public static final int NEC25 = 0x0281;
        public static final int NETHERLANDS_KIX_CODE = 0X0268;
        public static final int OCR = 0x0331;
        public static final int OCR_BARCODE_SEPARATOR = 0X03A6;
        public static final int OCR_REPORT_MODE = 0X03A4;
        public static final int OCR_TEMPLATE = 0x0332;
        public static final int OCR_WAIT_TIMEOUT = 0X03A5;
        public static final int PDF417_DECODING_RATE_ENHANCE = 0X03A3;
        public static final int CODE128_QUIET_ZONE = 0X0127;
        public static final int POSTNET = 0X0261;
        public static final int PDF417 = 0x02C1;
        public static final int PDF417_INVERSE = 0x0387;
        public static final int PLANET = 0x0262;
        public static final int QRCODE = 0x0221;
        public static final int QRINVERSE = 0x0224;
        public static final int QR_QUIET_ZONE = 0X0228;
        public static final int QRMIRROR = 0x0226;
        public static final int RSS14 = 0x0211;
        public static final int RSS_LIMIT = 0x0212;
        public static final int RSS_EXPANDED = 0x0213;
        public static final int RSS_TO_UPCEAN = 0X0214;
        public static final int TELEPEN = 0x0311;
        public static final int TELEPEN_OLDSTYLE = 0x0314;
        /**
         * The UPC and EAN codes share 0x0101 to 0x011C (257 to 284). The decimal EAN codes fill
         * gaps in this range, such as EAN8 at 260 (0x0104) and EAN13 at 261 (0x0105).
         */
        public static final int UPCA = 0x0101;
        public static final int UPCA_2CHAR_ADDENDA = 0x0114;
        public static final int UPCA_5CHAR_ADDENDA = 0x0115;
        public static final int UPCA_CHK = 0x0107;
        public static final int UPCA_PREAM = 0x010C;
        public static final int UPCE = 0x0102;
        public static final int UPCE_2CHAR_ADDENDA = 0x0116;
        public static final int UPCE_5CHAR_ADDENDA = 0x0117;
        public static final int UPCE_CHK = 0x0108;
        public static final int UPCE_PREAM = 0x010D;
        public static final int UPCE1 = 0x0103;
        public static final int UPCE1_CHK = 0x0109;
        public static final int UPCE1_PREAM = 0x010E;
        public static final int UPC_EAN_QUIET_ZONE = 0x011C;
        public static final int UPU_FICS_POSTAL = 0X0266;
        public static final int USPS_4CB = 0X0267;
        public static final int CODE_CHARSET = 0X0322;
        public static final int SCAN_LED_FLASHING_ENABLE = 0x323;
        public static final int FACTORY_DEFAULT = 0x0321;
        public static final int XMIT_CODE_ID = 0x0351;
        /**
         * MULTI_CODE is 0X0390 (912), and its number, full-read-mode and timeout codes follow at
         * 0X0391 to 0X0393.
         */
        public static final int MULTI_CODE_NUMBER = 0X0391;
        public static final int MULTI_CODE_FULL_READ_MODE = 0X0392;
        public static final int MULTI_CODE_TIMEOUT = 0X0393;

        /**
         * The decimal codes here fall inside the hex families' ranges. D25 is 369, which is
         * 0x0171, and its length codes are 370 and 371.
         */
        public static final int D25_LEN_MIN = 370;
        public static final int D25_LEN_MAX = 371;
        public static final int D25 = 369;
        public static final int CHINAPOST_LEN_MIN = 578;
        public static final int CHINAPOST_LEN_MAX = 579;
        public static final int M25_LEN_MIN = 594;
        public static final int M25_LEN_MAX = 595;
        public static final int QRCODE_LEN_MIN = 546;
        public static final int QRCODE_LEN_MAX = 547;
        public static final int AZTECCODE_LEN_MIN = 754;
        public static final int AZTECCODE_LEN_MAX = 755;
        public static final int AZTECCODE_INVERSE = 756;
        public static final int C25_LEN_MIN = 386;
        public static final int C25_LEN_MAX = 387;
        public static final int CODABAR_LEN_MIN = 402;
        public static final int CODABAR_LEN_MAX = 403;
        public static final int CODABAR_QUIET_ZONE = 405;
        public static final int CODABAR_STOP_START = 404;
        public static final int CODE11_LEN_MIN = 338;
        public static final int CODE11_LEN_MAX = 339;
        public static final int CODE11_CHK_VER = 340;
        public static final int CODE11_CHK = 341;
        public static final int CODE128_LEN_MIN = 290;
        public static final int CODE128_LEN_MAX = 291;
        public static final int CODE39_LEN_MIN = 310;
        public static final int CODE39_LEN_MAX = 311;
        public static final int CODE39_VER = 313;
        public static final int CODE39_CHK = 312;
        public static final int CODE39_START_STOP = 314;
        public static final int CODE39_QUIET_ZONE = 315;
        public static final int CODE93_LEN_MIN = 322;
        public static final int CODE93_LEN_MAX = 323;
        public static final int CODE93_QUIET_ZONE = 324;
        public static final int COMPOSITE_LEN_MIN = 690;
        public static final int COMPOSITE_LEN_MAX = 691;
        /**
         * The composite sub-options take 833 to 836 (0x0341 to 0x0344), well away from COMPOSITE
         * at 0x02B1 (689) and its length codes 690 and 691.
         */
        public static final int COMPOSITE_TLC_39 = 835;
        public static final int COMPOSITE_CC_C = 833;
        public static final int COMPOSITE_CC_AB = 834;
        public static final int COMPOSITE_UPCEAN = 836;
        public static final int DM_LEN_MIN = 562;
        public static final int DM_LEN_MAX = 563;
        public static final int I25_LEN_MIN = 354;
        public static final int I25_LEN_MAX = 355;
        public static final int MAXICODE_LEN_MIN = 738;
        public static final int MAXICODE_LEN_MAX = 739;
        public static final int MICROPDF417_LEN_MIN = 722;
        public static final int MICROPDF417_LEN_MAX = 723;
        public static final int MSI_LEN_MIN = 514;
        public static final int MSI_LEN_MAX = 515;
        public static final int NEC25_LEN_MIN = 642;
        public static final int NEC25_LEN_MAX = 643;
        public static final int PDF417_LEN_MIN = 706;
        public static final int PDF417_LEN_MAX = 707;
        public static final int TELEPEN_LEN_MIN = 786;
        public static final int TELEPEN_LEN_MAX = 787;
        public static final int EAN13_2CHAR_ADDENDA = 280;
        public static final int EAN13_5CHAR_ADDENDA = 281;
        public static final int EAN13_CHK_SEND = 266;
        public static final int EAN13 = 261;
        public static final int EAN8_2CHAR_ADDENDA = 282;
        public static final int EAN8_5CHAR_ADDENDA = 283;
        public static final int EAN8_CHK_SEND = 267;
        public static final int EAN8_TO_13 = 273;
        public static final int EAN8 = 260;
        public static final int DIRTY_BARCODE_ENHANCE = 927;
        public static final int CODEBLOCKF_LEN_MIN = 770;
        public static final int CODEBLOCKF_LEN_MAX = 771;
        public static final int UPCE_EXPANDED = 275;
        public static final int UPCE_TO_A = 271;
        public static final int UPCE1_TO_A = 272;
        /**
         * I25 is 0x0161 (353), and its options take 354 to 359 in this order: the two lengths,
         * check, check send, quiet zone and the EAN-13 conversion.
         */
        public static final int I25_CHK = 356;
        public static final int I25_CHK_SEND = 357;
        public static final int HANXIN_LEN_MIN = 882;
        public static final int HANXIN_LEN_MAX = 883;
        public static final int I25_TO_EAN13 = 359;
        public static final int I25_QUIET_ZONE = 358;
        /**
         * POSTNET is 0X0261 (609). Its check code 617 and PLANET_CHK 618 come right after USPS_4CB
         * (615) and NETHERLANDS_KIX_CODE (616).
         */
        public static final int POSTNET_CHK = 617;
        public static final int PLANET_CHK = 618;
    }
}
