package com.raldebex.fb.custom.pojo;

/** The feedback server's answer to a submitted feedback. */
public class FeedbackDataEntity {
    private String feedback_id;

    public String getFeedback_id() {
        return feedback_id;
    }
}
