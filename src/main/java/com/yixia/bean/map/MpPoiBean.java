package com.yixia.bean.map;

import java.io.Serializable;

public class MpPoiBean implements Serializable {
}
