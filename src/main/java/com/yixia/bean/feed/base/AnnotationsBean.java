package com.yixia.bean.feed.base;

import java.io.Serializable;

public class AnnotationsBean implements Serializable {
}
