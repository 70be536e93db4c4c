package com.welvatro.rrg.view.timesquare;

import java.util.Date;

/**
 * Strategy for changing how a CalendarCellView looks.
 */
public interface CalendarCellDecorator {

  /**
   * Decorate.
   *
   * @param cellView the cell view
   * @param date The date
   */
  void decorate(CalendarCellView cellView, Date date,String isSelect);
}
