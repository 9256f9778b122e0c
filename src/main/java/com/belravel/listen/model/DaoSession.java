/*
 * Holds one DAO per entity for a single unit of work against the database. The constructor takes
 * the master's config map, clones each config so this session gets its own identity cache, builds
 * the DAOs on those copies, and registers each DAO under its entity class. After that, the generic
 * methods of AbstractDaoSession can route any entity to the right DAO. clear empties every cache
 * without touching stored rows.
 */
package com.belravel.listen.model;

import com.belravel.model.GrammarCat;
import com.belravel.model.GrammarCatDao;
import com.belravel.model.GrammarLesson;
import com.belravel.model.GrammarLessonDao;
import com.belravel.model.JoinGrammarCatWithLesson;
import com.belravel.model.JoinGrammarCatWithLessonDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the master configs; they own the identity caches that clear()
     * empties.
     */
    private final DaoConfig audioCatDaoConfig;
    private final DaoConfig audioLessonDaoConfig;
    private final DaoConfig audioQuestionDaoConfig;
    private final DaoConfig joinAudioCatWithLessonDaoConfig;
    private final DaoConfig grammarCatDaoConfig;
    private final DaoConfig grammarLessonDaoConfig;
    private final DaoConfig joinGrammarCatWithLessonDaoConfig;

    private final AudioCatDao audioCatDao;
    private final AudioLessonDao audioLessonDao;
    private final AudioQuestionDao audioQuestionDao;
    private final JoinAudioCatWithLessonDao joinAudioCatWithLessonDao;
    private final GrammarCatDao grammarCatDao;
    private final GrammarLessonDao grammarLessonDao;
    private final JoinGrammarCatWithLessonDao joinGrammarCatWithLessonDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone matters: calling initIdentityScope on the master's shared config would make
        // every session share one cache. The type chosen in DaoMaster.newSession decides what kind
        // of cache each copy gets.
        audioCatDaoConfig = daoConfigMap.get(AudioCatDao.class).clone();
        audioCatDaoConfig.initIdentityScope(type);

        audioLessonDaoConfig = daoConfigMap.get(AudioLessonDao.class).clone();
        audioLessonDaoConfig.initIdentityScope(type);

        audioQuestionDaoConfig = daoConfigMap.get(AudioQuestionDao.class).clone();
        audioQuestionDaoConfig.initIdentityScope(type);

        joinAudioCatWithLessonDaoConfig = daoConfigMap.get(JoinAudioCatWithLessonDao.class).clone();
        joinAudioCatWithLessonDaoConfig.initIdentityScope(type);

        grammarCatDaoConfig = daoConfigMap.get(GrammarCatDao.class).clone();
        grammarCatDaoConfig.initIdentityScope(type);

        grammarLessonDaoConfig = daoConfigMap.get(GrammarLessonDao.class).clone();
        grammarLessonDaoConfig.initIdentityScope(type);

        joinGrammarCatWithLessonDaoConfig = daoConfigMap.get(JoinGrammarCatWithLessonDao.class).clone();
        joinGrammarCatWithLessonDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready. Passing this lets each DAO reach
        // its owning session.
        audioCatDao = new AudioCatDao(audioCatDaoConfig, this);
        audioLessonDao = new AudioLessonDao(audioLessonDaoConfig, this);
        audioQuestionDao = new AudioQuestionDao(audioQuestionDaoConfig, this);
        joinAudioCatWithLessonDao = new JoinAudioCatWithLessonDao(joinAudioCatWithLessonDaoConfig, this);
        grammarCatDao = new GrammarCatDao(grammarCatDaoConfig, this);
        grammarLessonDao = new GrammarLessonDao(grammarLessonDaoConfig, this);
        joinGrammarCatWithLessonDao = new JoinGrammarCatWithLessonDao(joinGrammarCatWithLessonDaoConfig, this);

        // Maps each entity class to its DAO, which is how the session's generic insert, update,
        // delete and load calls find the DAO for an object or class.
        registerDao(AudioCat.class, audioCatDao);
        registerDao(AudioLesson.class, audioLessonDao);
        registerDao(AudioQuestion.class, audioQuestionDao);
        registerDao(JoinAudioCatWithLesson.class, joinAudioCatWithLessonDao);
        registerDao(GrammarCat.class, grammarCatDao);
        registerDao(GrammarLesson.class, grammarLessonDao);
        registerDao(JoinGrammarCatWithLesson.class, joinGrammarCatWithLessonDao);
    }
    
    /**
     * Drops only cached objects, not database rows; later loads build fresh objects, so references
     * held from before the call are no longer the cached instances.
     */
    public void clear() {
        audioCatDaoConfig.clearIdentityScope();
        audioLessonDaoConfig.clearIdentityScope();
        audioQuestionDaoConfig.clearIdentityScope();
        joinAudioCatWithLessonDaoConfig.clearIdentityScope();
        grammarCatDaoConfig.clearIdentityScope();
        grammarLessonDaoConfig.clearIdentityScope();
        joinGrammarCatWithLessonDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public AudioCatDao getAudioCatDao() {
        return audioCatDao;
    }

    public AudioLessonDao getAudioLessonDao() {
        return audioLessonDao;
    }

    public AudioQuestionDao getAudioQuestionDao() {
        return audioQuestionDao;
    }

    public JoinAudioCatWithLessonDao getJoinAudioCatWithLessonDao() {
        return joinAudioCatWithLessonDao;
    }

    public GrammarCatDao getGrammarCatDao() {
        return grammarCatDao;
    }

    public GrammarLessonDao getGrammarLessonDao() {
        return grammarLessonDao;
    }

    public JoinGrammarCatWithLessonDao getJoinGrammarCatWithLessonDao() {
        return joinGrammarCatWithLessonDao;
    }

}
