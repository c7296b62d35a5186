package com.starry.base.entity;

/** The data variable of the panel layouts. */
public class BaseData {
}
