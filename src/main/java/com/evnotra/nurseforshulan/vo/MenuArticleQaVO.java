package com.evnotra.nurseforshulan.vo;

/**
 * A question and its answer of article.qa (the Q&A page shows them; the app only names the type).
 */
public class MenuArticleQaVO {
}
