/*
 * Keeps the logged-in user record in one static field that the whole process shares, and passes
 * profile-image changes through to it. Every accessor catches and prints exceptions instead of
 * throwing, so a caller gets null or nothing happens when setUser has not been called yet.
 */
package dev.config;

import dev.torleno.dao.UserLoginDao;

public class MyUser {
    private static UserLoginDao user;
    public static UserLoginDao getUser() {
        return user;
    }

    public static void setUser(UserLoginDao user) {
        MyUser.user = user;
    }

    public static String getUserId(){
        String user_id = null;
        UserLoginDao _user = user;
        // instanceof is false for null, so with no user set this returns null without touching the
        // record.
        if(_user instanceof  UserLoginDao){
            if (_user.getUserId() != null){
                try {
                    user_id = _user.getUserId();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return user_id;
    }

    public static void setProfileImage(String img){
        try {
            user.setProfileImage(img);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void setProfileImage2(String img){
        try {
            user.setProfileImage2(img);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setProfileImage3(String img){
        try {
            user.setProfileImage3(img);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setProfileImageBlur(String img){
        try {
            user.setProfileImageBlur(img);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
