/*
 * Builds a row for a member: an account icon tinted per member id, the display name as title, and
 * either the avatar or the upper-cased first letter of the name.
 */
package com.velrora.ranzhi.views.widgets;

import android.text.TextUtils;

import com.velrora.ranzhi.models.Member;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

/**
 * 人员
 */
public class MemberRecyclerViewBinder extends EntityRecyclerViewBinder {
    public MemberRecyclerViewBinder(Member member, String subTitle){
        super("{mdi-account}",
                MaterialColorSwatch.byId(member.getId()).color(MaterialColorName.C400).getColor(),
                member.getDisplayName(),
                subTitle);
        // Overrides the subTitle argument with "@" plus the account.
        setSubTitle("@" + member.getAccount());

        // 头像
        String avatar = member.getAvatar();
        setImageIcon(avatar);
        if(!TextUtils.isEmpty(avatar)){
            setIconText("");
            setIconTextColor(0);
        } else {
            // For example, the title "li" gives "L". An empty title throws here.
            setIconText(getTitle().substring(0, 1).toUpperCase());
        }
    }
}
