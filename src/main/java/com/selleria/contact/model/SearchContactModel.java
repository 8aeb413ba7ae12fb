/*
 * Matches contacts against a query, either by a case-insensitive substring of the name or phone,
 * or by the lowercase initials of the name's pinyin.
 */
package com.selleria.contact.model;

import com.github.promeg.pinyinhelper.Pinyin;

public class SearchContactModel{
    /**
     * 通过名称或电话号码来模糊搜素
     *
     * @param name_alphabet 输入进行搜索的联系人名字或电话
     */
    public boolean searchContact(String name_alphabet, ContactsInfo contact) {
        // Contacts without a phone never match; the query and the name must be non-null.
        if (contact.getPhone() != null) {
            if (contact.getName().toLowerCase().contains(name_alphabet.toLowerCase()) ||
                    contact.getPhone().toLowerCase().contains(name_alphabet.toLowerCase()))
                return true;
            else {
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 通过姓名各字拼音的首字母来进行搜索
     *
     * @param alphabet 搜索的拼音首字母，小写
     */
    private boolean searchByAlphabet(String alphabet, ContactsInfo contact) {
        StringBuilder pinyinBuilder = new StringBuilder();
        String[] chineseAlphabet = Pinyin.toPinyin(contact.getName(), ",").toLowerCase().split(",");
        for (String daPinyin : chineseAlphabet) {
            // Keeps each syllable's first letter, so the pinyin ZHANG,SAN yields zs, which queries
            // such as zs or s match.
            pinyinBuilder.append(daPinyin.charAt(0));
        }
        if (pinyinBuilder.toString().contains(alphabet)) {
            return true;
        } else {
            return false;
        }
    }
}
