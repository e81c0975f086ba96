/*
 * The profile is held only in memory, so it is gone after the process restarts.
 */
package com.selvoto.base.manager

import com.selvoto.base.bean.UserProfile

/**
 * The signed-in user's profile for this process; null until api/user/profile has answered.
 */
object UserProfileManager {
    var userProfile: UserProfile? = null
}
