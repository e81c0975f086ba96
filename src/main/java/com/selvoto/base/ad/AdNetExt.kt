package com.selvoto.base.ad

/**
 * Empty deprecated object whose annotation redirects callers to AdIdManager.
 */
@Deprecated("已迁移到 AdIdManager，使用 Constants.gmload* 或 AdIdManager.getAdCode() 替代")
object AdNetExt
