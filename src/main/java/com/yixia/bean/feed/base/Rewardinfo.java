package com.yixia.bean.feed.base;

import java.io.Serializable;

public class Rewardinfo implements Serializable {
}
