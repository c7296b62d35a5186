package com.qy.kktv.home.d;

import java.util.List;

/** A day of the home-version guide for one channel. */
public class Program {
    private List<YhContent> content;

    public List<YhContent> getContent() {
        return content;
    }
}
