package unnamed;

/** KnowledgeCommentFragment (one chapter of a knowledge page, by its "position" and "info_id") under the name the knowledge screen uses. */
public class KnowledgeChapterFragment extends KnowledgeCommentFragment {
}
