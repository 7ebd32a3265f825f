/*
 * Holds one feedback entry: content, type with description, numeric status, solution text and a
 * created-date description.
 */
package com.selsator.common.entity.craftsman;

public class FeedTO {
  public String userId;
  public String feedbackId;
  public int feedbackStatus;
  public String feedbackSolution;
  public String feedbackContent;
  public String feedbackType;
  public String createdDtDesc;
  public String feedbackTypeDesc;
}
