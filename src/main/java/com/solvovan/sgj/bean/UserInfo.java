package com.solvovan.sgj.bean;

/**
 * The signed-in user as the server sends it. sex is "1" for male, "2" for female; avatar may be a
 * path relative to the API host (see CommonUtils.getUrl). cert is null until a card was submitted.
 */
public class UserInfo {
    public String name;
    public String nickname;
    public String phone;
    public String sex;
    public String birthday;
    public String avatar;
    public String token;
    public CertBean cert;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public CertBean getCert() {
        return cert;
    }

    @Override
    public String toString() {
        return "UserInfo{phone=" + phone + ", nickname=" + nickname + ", name=" + name + "}";
    }

    /**
     * Real-name verification. States are strings: "0" pending, "1" certified, "-1" rejected (reason
     * in id_reason), anything else not submitted. A missing state reads as "" so that callers
     * comparing or switching on it never meet null.
     */
    public static class CertBean {
        public String id_card;
        public String stu_card;
        public String id_state;
        public String stu_state;
        public String id_reason;

        public String getId_card() {
            return id_card;
        }

        public String getStu_card() {
            return stu_card;
        }

        public String getId_state() {
            return id_state == null ? "" : id_state;
        }

        public String getStu_state() {
            return stu_state == null ? "" : stu_state;
        }

        public String getId_reason() {
            return id_reason == null ? "" : id_reason;
        }

        @Override
        public String toString() {
            return "CertBean{id_state=" + id_state + ", stu_state=" + stu_state + "}";
        }
    }
}
