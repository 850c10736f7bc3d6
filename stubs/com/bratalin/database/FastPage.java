/*
 * One page of rows; total pages round up: 21 rows, 10 per page, give 3.
 */
package com.bratalin.database;

import java.util.List;

/**
 * Stand-in of the BrataLin framework: one page of rows; page 1 is the first.
 */
public class FastPage<E> {
    private final int page;
    private final int pageSize;
    private final int totalRow;
    private final int totalPage;
    private final List<E> list;

    public FastPage(int page, int pageSize, int totalRow, List<E> list) {
        this.page = page;
        this.pageSize = pageSize;
        this.totalRow = totalRow;
        this.totalPage = (totalRow + pageSize - 1) / pageSize;
        this.list = list;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<E> getList() {
        return list;
    }
}
