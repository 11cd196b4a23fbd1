/*
 * Serializable category holding a position, name and list of tabs, each with a title, thumbnail
 * URL and size; Lombok adds the setters and the marked getters.
 */
package com.alnoza.templates.c;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
public class Category implements Serializable {

    @Setter
    public static class Tab implements Serializable {
        @Getter
        public String title;
        @Getter
        public String thumbUrl;
        public int size;
    }

    public int position;
    public String name;
    @Getter
    public List<Tab> tabs;

}
