/*
 * Picks the picture an ImageView shows for a course, either a bundled drawable or an image loaded
 * through Picasso. putImg reads grade, subject and edition substrings from a name through a fixed
 * if/else chain and sets the matching R.drawable icon. Any name the chain cannot place ends in
 * setImgToPicasso. putImgWithXml instead matches the name, minus its first character, against the
 * book names in BookUtil.bookList, then turns the matched entry's resource name into an id through
 * getResId, which reads an R.drawable field by reflection. Both public entry points use
 * setImgToPicasso as their fallback, and there the isOption flag chooses which course image is
 * requested.
 */
package utils;

import android.content.Context;
import android.widget.ImageView;

import book.BookUtil;

import com.welsanor.view.gelingtv.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import model.NCourse;

/**
 * The class has only static methods and no fields; the only outside state read here is
 * BookUtil.bookList, in putImgWithXml.
 */
public class PutImgUtil {

    /**
     * Sets img to one drawable chosen by substring tests on name, three levels deep: grade, then
     * subject, then edition. Each level is an if/else chain in which the first contains() that
     * succeeds wins. course and isOption matter only when no drawable is chosen and the call goes
     * to setImgToPicasso. Drawables are fetched synchronously from mContext's resources, so they
     * are in place when the call returns, while the Picasso path finishes later. A null name
     * throws NullPointerException at the first contains call.
     */
    public static void putImg(NCourse course,
                              String name, ImageView img, boolean isOption, Context mContext){

        // Grades are tried from 一年级 to 六年级, so a name holding two grade strings takes the first in
        // this order. A name with none of the six reaches the Picasso call at the very end. A name
        // that matches a grade but holds none of 语文, 数学 or 英语 goes to Picasso as well.
        if(name.contains("一年级")){
            // Every grade tests subjects in the same order, 语文 then 数学 then 英语, so a name holding
            // two subject strings takes the earlier one. Because 语文 is also part of the edition
            // string 语文版, any name with 语文版 enters this subject branch.
            if(name.contains("语文")){ //一年级语文
                // The 一年级 语文 chain accepts seven editions. 长春版 is matched here and in no other
                // grade, so 二年级语文长春版 finds no icon and goes to Picasso. In the other direction,
                // 沪教版 has an icon in several later grades but not here.
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yw_rjb));
                }else if(name.contains("鲁教版")){
                    // The 鲁教版 icon name ends in _sd, and the 沪教版 icons elsewhere end in _sh. The
                    // two editions share the ljb stem and differ only by that suffix, so renaming
                    // drawables must keep the pair distinct.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yw_ljb_sd));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yw_bsd));
                }else if(name.contains("语文版")){
                    // 语文版 is tested after 人教版, 鲁教版 and 北师大, so a name that holds one of those as
                    // well takes that edition's icon instead.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yw_ywb));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yw_sjb));
                }else if(name.contains("长春版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yw_ccb));
                }else if(name.contains("教科版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yw_jkb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("数学")){ //一年级数学..
                // 一年级 and 二年级 数学 accept the same eight editions. 少儿版 appears in these two grades
                // only, while 沪教版 and 西师大版 are matched for 数学 only from 三年级 on.
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_rjb));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_bsd));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_sjb));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_bjb));
                }else if(name.contains("科学版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_kxb));
                }else if(name.contains("青岛版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_qdb));
                }else if(name.contains("少儿版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_seb));
                }else if(name.contains("浙教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_sx_zjb));
                }else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("英语")){ //一年级 英语..
                // In 一年级 英语 the test is the short string 人教, so every name containing it gets
                // icon_g1_yy_rjb, including 人教新起点 and 人教精通. 二年级 tests only 人教新起点, so 二年级英语人教版
                // matches nothing and goes to Picasso.
                if(name.contains("人教")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_rjb));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_bsd));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_bjb));
                }else if(name.contains("科普版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_kpb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_ljb_sh));
                }else if(name.contains("牛津上海版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_njshb));
                }else if(name.contains("外研版")){
                    // 一年级 has no 一起/三起 split for 外研版, so every 外研版 name in this grade gets the
                    // single icon_g1_yy_wyb.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_wyb));
                }else if(name.contains("新世纪版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_xsjb));
                }else if(name.contains("译林版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_ylb));
                }else if(name.contains("粤人版")){
                    // 粤人版 is the last edition tested for 一年级 英语. A name reaching the else below
                    // matched none of the ten editions and is handed to Picasso.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g1_yy_yrb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else
                setImgToPicasso(mContext, isOption,
                        course, img);
        }else if(name.contains("二年级")){
            // 二年级 语文 accepts the same editions as 一年级 except 长春版, and adds 沪教版 at the end of the
            // chain.
            if(name.contains("语文")){ //二年级语文
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yw_rjb));
                }else if(name.contains("鲁教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yw_ljb_sd));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yw_bsd));
                }else if(name.contains("语文版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yw_ywb));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yw_sjb));
                }else if(name.contains("教科版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yw_jkb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yw_ljb_sh));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("数学")){ //二年级 数学..
                // The same eight editions as 一年级 数学, in the same order, each with a g2 resource.
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_rjb));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_bsd));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_sjb));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_bjb));
                }else if(name.contains("科学版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_kxb));
                }else if(name.contains("青岛版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_qdb));
                }else if(name.contains("少儿版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_seb));
                }else if(name.contains("浙教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_sx_zjb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("英语")){ //二年级 英语..
                // Only the full string 人教新起点 is tested here; there is no shorter 人教 catch-all in
                // this grade, unlike 一年级 and 三年级 to 六年级.
                if(name.contains("人教新起点")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_rjxqd));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_bsd));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_bjb));
                }else if(name.contains("科普版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_kpb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_ljb_sh));
                }else if(name.contains("牛津上海版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_njshb));
                }else if(name.contains("外研版")){
                    // Inside 外研版 only 一起 is tested. A name without it gets the plain
                    // icon_g2_yy_wyb, so no 外研版 name in this grade reaches Picasso.
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_wyb_yq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_wyb));

                }else if(name.contains("新世纪版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_xsjb));
                }else if(name.contains("译林版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_ylb));
                }else if(name.contains("粤人版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g2_yy_yrb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else
                setImgToPicasso(mContext, isOption,
                        course, img);
        }else if(name.contains("三年级")){
            // 三年级 语文 accepts the same seven editions as 二年级, in the same order.
            if(name.contains("语文")){ //三年级语文
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yw_rjb));
                }else if(name.contains("鲁教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yw_ljb_sd));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yw_bsd));
                }else if(name.contains("语文版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yw_ywb));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yw_sjb));
                }else if(name.contains("教科版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yw_jkb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yw_ljb_sh));
                }else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("数学")){ //三年级 数学
                // 三年级 数学 accepts nine editions, and 四年级 and 五年级 accept the same nine. 少儿版 is gone
                // from here on, so 三年级数学少儿版 goes to Picasso.
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_rjb));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_bsd));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_sjb));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_bjb));
                }else if(name.contains("科学版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_kxb));
                }else if(name.contains("青岛版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_qdb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_ljb_sh));
                }else if(name.contains("浙教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_zjb));
                }else if(name.contains("西师大版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_sx_xsdb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("英语")){ //三年级 英语..
                // 人教新起点 and 人教精通 are tested inside the broader 人教 branch. Every other name with
                // 人教, such as 三年级英语人教版, gets the _pep icon, so this branch never falls to Picasso.
                if(name.contains("人教")){
                    if(name.contains("人教新起点")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_rjxqd));
                    }else if(name.contains("人教精通")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_rjb_jt));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_rjb_pep));
                }else if(name.contains("北师大")){
                    // Only 一起 is tested. A 北师大 name without it gets the _sq icon whether or not it
                    // also contains 三起.
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_bsd_yq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_bsd_sq));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_bjb));
                }else if(name.contains("科普版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_kpb));
                }else if(name.contains("鲁教版")){
                    // 鲁教版 is matched for 英语 only in 三年级, and here it sits beside a separate 鲁科版
                    // test near the end of the chain. The two strings do not contain each other.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_ljb_sd));
                }else if(name.contains("牛津上海版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_njshb));
                }else if(name.contains("外研版")){
                    // 外研版 splits three ways: 一起, then 三起, then the plain icon. A name holding both
                    // 一起 and 三起 takes the 一起 icon because that test comes first.
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_wyb_yq));
                    }else if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_wyb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_wyb));
                }else if(name.contains("新世纪版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_xsjb));
                }else if(name.contains("译林版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_ylb));
                }else if(name.contains("粤人版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_yrb));
                }else if(name.contains("川教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_cjb));
                }else if(name.contains("陕旅版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_xlb));
                }else if(name.contains("湘少版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_xsb));
                }else if(name.contains("教科版")){
                    // 教科版 with 三起 maps to icon_g3_yy_jkb_sq, and any other 教科版 name maps to
                    // icon_g3_yy_kjb. Later grades use other spellings (icon_g4_yy_kjb_yq,
                    // icon_g5_yy_jkb_yq). R.drawable fields are generated from resource files, so
                    // a drawable renamed without updating its reference here stops the build.
                    if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_jkb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_kjb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_ljb_sh));
                }else if(name.contains("鲁科版")){
                    // 鲁科版 is the last of sixteen editions tested for 三年级 英语. Anything past it goes
                    // to Picasso through the else below.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g3_yy_lkb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else
                setImgToPicasso(mContext, isOption,
                        course, img);
        }else if(name.contains("四年级")){
            // 四年级 语文 drops 沪教版 from the 三年级 list and keeps the other six editions. So 四年级语文沪教版
            // ends in Picasso.
            if(name.contains("语文")){ //四年级语文
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yw_rjb));
                }else if(name.contains("鲁教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yw_ljb_sd));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yw_bsd));
                }else if(name.contains("语文版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yw_ywb));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yw_sjb));
                }else if(name.contains("教科版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yw_jkb));
                }else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("数学")){ //四年级 数学
                // The same nine editions as 三年级 数学, in the same order, each with a g4 resource.
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_rjb));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_bsd));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_sjb));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_bjb));
                }else if(name.contains("科学版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_kxb));
                }else if(name.contains("青岛版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_qdb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_ljb_sh));
                }else if(name.contains("浙教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_zjb));
                }else if(name.contains("西师大版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_sx_xsdb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("英语")){ //四年级 英语..
                // The 人教 split matches 三年级, but the 人教新起点 resource is named icon_g4_yy_rjb_xqd
                // here, while 三年级 uses icon_g3_yy_rjxqd.
                if(name.contains("人教")){
                    if(name.contains("人教新起点")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_rjb_xqd));
                    }else if(name.contains("人教精通")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_rjb_jt));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_rjb_pep));
                }else if(name.contains("北师大")){
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_bsd_yq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_bsd_sq));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_bjb));
                }else if(name.contains("科普版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_kpb));
                }else if(name.contains("鲁科版")){
                    // 四年级 英语 tests 鲁科版 but not 鲁教版, so 四年级英语鲁教版 passes every test and goes to
                    // Picasso.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_lkb));
                }else if(name.contains("牛津上海版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_njshb));
                }else if(name.contains("外研版")){
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_wyb_yq));
                    }else if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_wyb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_wyb));
                }else if(name.contains("新世纪版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_xsjb));
                }else if(name.contains("译林版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_ylb));
                }else if(name.contains("粤人版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_yrb));
                }else if(name.contains("川教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_cjb));
                }else if(name.contains("陕旅版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_xlb));
                }else if(name.contains("湘少版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_xsb));
                }else if(name.contains("沪教版")){
                    // Here 沪教版 is tested after 湘少版, while 五年级 and 六年级 test it right after 外研版. The
                    // position only matters for a name holding two edition strings, where the
                    // earlier test wins.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_ljb_sh));
                }else if(name.contains("教科版")){
                    // 三起 picks icon_g4_yy_kjb_sq, and every other 教科版 name gets icon_g4_yy_kjb_yq,
                    // so 教科版 never reaches Picasso in this grade.
                    if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_kjb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g4_yy_kjb_yq));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else
                setImgToPicasso(mContext, isOption,
                        course, img);
        }else if(name.contains("五年级")){
            // 五年级 and 六年级 语文 test 沪教版 second and have no 鲁教版 branch, so 五年级语文鲁教版 goes to Picasso.
            if(name.contains("语文")){ //五年级语文
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yw_rjb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yw_ljb_sh));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yw_bsd));
                }else if(name.contains("语文版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yw_ywb));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yw_sjb));
                }else if(name.contains("教科版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yw_jkb));
                }else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("数学")){ //五年级数学
                // The same nine editions as 三年级 and 四年级 数学, each with a g5 resource.
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_rjb));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_bsd));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_sjb));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_bjb));
                }else if(name.contains("科学版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_kxb));
                }else if(name.contains("青岛版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_qdb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_ljb_sh));
                }else if(name.contains("浙教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_zjb));
                }else if(name.contains("西师大版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_sx_xsdb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("英语")){ //五年级 英语..
                // Same three-way 人教 split as 四年级, with the _xqd, _jt and _pep icon names used
                // there.
                if(name.contains("人教")){
                    if(name.contains("人教新起点")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_rjb_xqd));
                    }else if(name.contains("人教精通")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_rjb_jt));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_rjb_pep));
                }else if(name.contains("北师大")){
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_bsd_yq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_bsd_sq));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_bjb));
                }else if(name.contains("科普版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_kpb));
                }else if(name.contains("鲁科版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_lkb));
                }else if(name.contains("牛津上海版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_njshb));
                }else if(name.contains("外研版")){
                    // Same 一起, 三起, plain order as 三年级 and 四年级. A 外研版 name with neither marker gets
                    // icon_g5_yy_wyb.
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_wyb_yq));
                    }else if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_wyb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_wyb));
                }else if(name.contains("沪教版")){
                    // 沪教版 follows 外研版 directly, so 五年级英语外研版沪教版 takes the 外研版 branch and never sees
                    // this test.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_ljb_sh));
                }else if(name.contains("新世纪版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_xsjb));
                }else if(name.contains("译林版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_ylb));
                }else if(name.contains("粤人版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_yrb));
                }else if(name.contains("川教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_cjb));
                }else if(name.contains("陕旅版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_xlb));
                }else if(name.contains("湘少版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_xsb));
                }else if(name.contains("教科版")){
                    // 三起 maps to icon_g5_yy_jkb_sq, and any other 教科版 name maps to
                    // icon_g5_yy_jkb_yq.
                    if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_jkb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g5_yy_jkb_yq));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else
                setImgToPicasso(mContext, isOption,
                        course, img);
        }else if(name.contains("六年级")){
            // 六年级 语文 accepts the same six editions as 五年级, in the same order.
            if(name.contains("语文")){ //六年级语文
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yw_rjb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yw_ljb_sh));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yw_bsd));
                }else if(name.contains("语文版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yw_ywb));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yw_sjb));
                }else if(name.contains("教科版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yw_jkb));
                }else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("数学")){ //六年级数学
                // 六年级 数学 has eight editions: the 五年级 list without 青岛版. So 六年级数学青岛版 reaches
                // Picasso.
                if(name.contains("人教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_rjb));
                }else if(name.contains("北师大")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_bsd));
                }else if(name.contains("苏教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_sjb));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_bjb));
                }else if(name.contains("科学版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_kxb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_ljb_sh));
                }else if(name.contains("浙教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_zjb));
                }else if(name.contains("西师大版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_sx_xsdb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else if(name.contains("英语")){ //六年级 英语..
                // 六年级 英语 has no 鲁科版 or 鲁教版 branch, and is the only grade with 辽师大版. The 人教, 北师大
                // and 外研版 splits follow the 五年级 pattern.
                if(name.contains("人教")){
                    if(name.contains("人教新起点")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_rjb_xqd));
                    }else if(name.contains("人教精通")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_rjb_jt));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_rjb_pep));
                }else if(name.contains("北师大")){
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_bsd_yq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_bsd_sq));
                }else if(name.contains("北京版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_bjb));
                }else if(name.contains("科普版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_kpb));
                }else if(name.contains("牛津上海版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_njshb));
                }else if(name.contains("外研版")){
                    if(name.contains("一起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_wyb_yq));
                    }else if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_wyb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_wyb));
                }else if(name.contains("沪教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_ljb_sh));
                }else if(name.contains("新世纪版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_xsjb));
                }else if(name.contains("译林版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_ylb));
                }else if(name.contains("粤人版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_yrb));
                }else if(name.contains("川教版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_cjb));
                }else if(name.contains("陕旅版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_xlb));
                }else if(name.contains("湘少版")){
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_xsb));
                }else if(name.contains("教科版")){
                    if(name.contains("三起")){
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_jkb_sq));
                    }else
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_jkb_yq));
                }else if(name.contains("辽师大版")){
                    // 辽师大版 is last, so a name that also holds any earlier edition string takes
                    // that edition instead. It does not contain 北师大, so the 北师大 test cannot catch
                    // it.
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_g6_yy_lsdb));
                }
                else
                    setImgToPicasso(mContext, isOption,
                            course, img);
            }else
                setImgToPicasso(mContext, isOption,
                        course, img);
        }else
            setImgToPicasso(mContext, isOption,
                    course, img);
    }

    /**
     * Shared fallback for both public methods. It starts an asynchronous Picasso load into img, so
     * the picture appears after the call returns, not during it.
     */
    private static void setImgToPicasso(Context mContext,
                                        boolean isOption,
                                        NCourse course, ImageView img) {
        // isOption true requests course.getOptionIconRes(), and false requests
        // course.getIconUrl(1). The course is read only here, so a null course fails only when
        // this fallback runs.
        if(isOption)
            Picasso.with(mContext)
                    .load(course.getOptionIconRes()).into(img);
        else
            Picasso.with(mContext)
                    .load(course.getIconUrl(1)).into(img);
    }


    /**
     * Looks the name up in BookUtil.bookList instead of the hard-coded chain in putImg. The first
     * character of name is skipped, and the rest must equal an entry's book name exactly. A match
     * shows that entry's drawable, or Picasso if its resource name cannot be resolved; when
     * nothing matches, the Picasso fallback runs once after the last entry.
     */
    public static void putImgWithXml(NCourse course,
                                     String name, ImageView img, boolean isOption, Context mContext){
        // Declared outside the loop but assigned and used only within a matching iteration.
        int resId;
        // Stays true until any entry matches. Only then is the end-of-list Picasso fallback
        // skipped.
        boolean isNone = true;
        // The size is read once before the loop, so the last-index test below uses this value even
        // if the list changes size during the loop. An empty list skips the loop entirely, and
        // then img is not set at all.
        int size = BookUtil.bookList.size();
        for(int i=0;i<size;i++){
            // substring(1) is evaluated on every iteration. For an empty name it throws
            // StringIndexOutOfBoundsException, and a one-character name becomes "". Example: a
            // name of one character followed by 三年级英语 is compared as 三年级英语. String.equals returns
            // false for a null book name rather than throwing.
            if(name.substring(1).equals(BookUtil.bookList.get(i).getBookName())){
                // getResIdName must be the exact field name in R.drawable, for example
                // icon_g3_yy_bjb, because getResId looks the field up by that string.
                resId = getResId(BookUtil.bookList.get(i).getResIdName(),R.drawable.class);
                // getResId returns -1 for any lookup failure. Here -1 sends this entry to the
                // Picasso fallback instead of setting a drawable.
                if(resId == -1)
                    setImgToPicasso(mContext, isOption,
                            course, img);
                else{
                    // Set synchronously, so the drawable is visible when the method returns unless
                    // a Picasso load for this view completes afterwards.
                    img.setImageDrawable(mContext.getResources().getDrawable(resId));
                    // FIT_XY stretches the drawable to fill the view on both axes. This scale type
                    // stays on the view for later calls, because nothing in this class sets
                    // another one.
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // The loop does not stop at a match. If several entries share the book name, each
                // one is applied in turn, and the last synchronous drawable replaces the earlier
                // ones.
                isNone = false;
            }
            // The fallback check runs only on the final index, so Picasso is called at most once,
            // and only when no entry matched. Example: with three entries and no match, it fires
            // when i is 2.
            if(i == size - 1 && isNone)
                setImgToPicasso(mContext, isOption,
                        course, img);
        }

    }

    /*
     * 如果实在找不到对应的图片id则可以采用动态的id获取
     */
    public static int getResId(String variableName, Class<?> c) {
        // Looks up a static int field named variableName declared directly in class c and returns
        // its value, or -1 after printing the stack trace for any exception. This includes a
        // missing field, a null name and a field that is not static or not an int.
        try {
            // getDeclaredField sees only fields declared in c itself, not inherited ones, so c
            // must be the class that declares the field, such as R.drawable.
            Field idField = c.getDeclaredField(variableName);
            // For a static field, Field.getInt ignores the object argument, so passing idField
            // itself works. For an instance field it throws IllegalArgumentException, and that
            // lands in the catch below.
            return idField.getInt(idField);
        } catch (Exception e) {
            // Exceptions are printed, not rethrown, so a bad resource name shows up only in the
            // log while callers continue with -1.
            e.printStackTrace();
            // -1 is the value putImgWithXml tests for to choose the Picasso fallback.
            return -1;
        }
    }
}
