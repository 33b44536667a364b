/*
 * One grid item from web_studio2.get_list: the four fields of a server row, in num, img, name,
 * title order.
 */
package com.evratec.phoneca;

import java.io.Serializable;

public class web_studio_vortex implements Serializable{
    public String num;
    public String img;
    public String name;
    public String title;
    
    public web_studio_vortex(String num, String img, String name, String title) {
            this.num = num;
            this.img = img;
            this.name = name;
            this.title = title;
       }
}
