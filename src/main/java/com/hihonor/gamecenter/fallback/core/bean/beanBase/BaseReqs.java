package com.hihonor.gamecenter.fallback.core.bean.beanBase;

import java.io.Serializable;

/**
 * Base of the request beans posted to the game-union backend as Gson JSON.
 */
public class BaseReqs implements Serializable {
}
